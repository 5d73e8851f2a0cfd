/*
 * Describes AmperApi to the RPC layer by method name. getSignature gives notifications one
 * ProjectRootId argument and a nullable flow of AmperNotification. call dispatches an incoming
 * call to the implementation, and clientStub wraps a proxy in AmperApiClientStub. The name must
 * match the string that the stub sends.
 */
package fleet.plugins.amper.protocol

import fleet.api.ProjectRootId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation

object AmperApiRemoteApiDescriptorImpl : RemoteApiDescriptor<AmperApi> {
  override val apiFqn: String = "fleet.plugins.amper.protocol.AmperApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "notifications" -> RpcSignature("notifications", arrayOf(ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer()))),
                                    RemoteKind.Flow(RemoteKind.Data(AmperNotification.serializer()), isNullable = true))
    else -> error("fleet.plugins.amper.protocol.AmperApi does not have method $methodName")
  }

  /**
   * args[0] is cast to ProjectRootId to match the single parameter in the signature; an unknown
   * name throws IllegalStateException, as in getSignature.
   */
  override suspend fun call(impl: AmperApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "notifications" -> impl.notifications(args[0] as ProjectRootId)
    else -> error("fleet.plugins.amper.protocol.AmperApi does not have method $methodName")
  }

  override fun clientStub(proxy: (String, Array<Any?>, Continuation<Any?>) -> Any?): AmperApi = AmperApiClientStub(proxy)
}
