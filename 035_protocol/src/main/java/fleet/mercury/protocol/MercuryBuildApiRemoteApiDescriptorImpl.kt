/*
 * Describes the build RPC API, which has one method, and dispatches calls to it. getSignature and
 * call both accept only findGradleTasksToExecute and throw IllegalStateException for any other
 * name.
 */
package fleet.mercury.protocol

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation

object MercuryBuildApiRemoteApiDescriptorImpl: RemoteApiDescriptor<MercuryBuildApi> {
  override val apiFqn: String
    get() = "fleet.mercury.protocol.MercuryBuildApi"

  override fun getSignature(methodName: String): RpcSignature {
    // The project root comes first and the module second. This is the same order in which call
    // reads args and the client stub packs them.
    when (methodName) {
      "findGradleTasksToExecute" -> return RpcSignature(
                    method = "findGradleTasksToExecute",
                    params = arrayOf(
                          ParameterDescriptor(
                                          name = "projectRootId",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.api.ProjectRootId>())
                          ),
                          ParameterDescriptor(
                                          name = "module",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.api.FileAddress>())
                          )
                    ),
                    kind = RemoteKind.Data(kotlinx.serialization.serializer<fleet.mercury.protocol.GradleTasksByWorkingDirectory>())
              )
      else -> error("fleet.mercury.protocol.MercuryBuildApi does not have method $methodName")
    }
  }

  override suspend fun call(impl: MercuryBuildApi, methodName: String, args: Array<Any?>): Any? {
    if (methodName == "findGradleTasksToExecute") {
      // A wrong type, a null or a missing element in args fails its cast before impl runs.
      return impl.findGradleTasksToExecute(args[0] as fleet.api.ProjectRootId, args[1] as fleet.api.FileAddress)
    }
    error("fleet.mercury.protocol.MercuryBuildApi does not have method $methodName")
  }

  /**
   * The handler is passed on unchanged, because this stub's constructor takes the three-argument
   * form with the continuation. The AVD manager descriptor, by contrast, casts its handler first.
   */
  override fun clientStub(proxy: (String, Array<Any?>, Continuation<Any?>) -> Any?): MercuryBuildApi = fleet.mercury.protocol.MercuryBuildApiClientStub(proxy)
}
