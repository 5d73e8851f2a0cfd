package fleet.protocol.debug

import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation

object DebugBackendApiRemoteApiDescriptorImpl : RemoteApiDescriptor<DebugBackendApi> {
  override val apiFqn: String = "fleet.protocol.debug.DebugBackendApi"

  override fun getSignature(methodName: String): RpcSignature =
    error("fleet.protocol.debug.DebugBackendApi does not have method $methodName")

  override suspend fun call(impl: DebugBackendApi, methodName: String, args: Array<Any?>): Any? =
    error("fleet.protocol.debug.DebugBackendApi does not have method $methodName")

  override fun clientStub(proxy: (String, Array<Any?>, Continuation<Any?>) -> Any?): DebugBackendApi = DebugBackendApiClientStub(proxy)
}
