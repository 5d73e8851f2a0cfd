/*
 * Describes SpringBootApi to the RPC layer. apiFqn names the interface, getSignature gives the
 * serializers of each parameter and of the result, call dispatches a decoded argument array to an
 * implementation, and clientStub wraps a proxy in SpringBootApiClientStub. getSignature and call
 * switch on the same method name, and both raise an error for any other name.
 */
package fleet.spring.boot.protocol

import fleet.api.ProjectRootId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation

object SpringBootApiRemoteApiDescriptorImpl : RemoteApiDescriptor<SpringBootApi> {
  override val apiFqn: String = "fleet.spring.boot.protocol.SpringBootApi"

  /**
   * applySpringBootSettings takes two data parameters, a ProjectRootId and a SpringBootTask, and
   * returns a SpringBootTask as data.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "applySpringBootSettings" -> RpcSignature("applySpringBootSettings", arrayOf(
      ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer())),
      ParameterDescriptor("runTask", RemoteKind.Data(SpringBootTask.serializer()))
    ), RemoteKind.Data(SpringBootTask.serializer()))
    else -> error("fleet.spring.boot.protocol.SpringBootApi does not have method $methodName")
  }

  /**
   * Arguments are positional, in the same order as the signature's parameters.
   */
  override suspend fun call(impl: SpringBootApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "applySpringBootSettings" -> impl.applySpringBootSettings(args[0] as ProjectRootId, args[1] as SpringBootTask)
    else -> error("fleet.spring.boot.protocol.SpringBootApi does not have method $methodName")
  }

  override fun clientStub(proxy: (String, Array<Any?>, Continuation<Any?>) -> Any?): SpringBootApi = SpringBootApiClientStub(proxy)
}
