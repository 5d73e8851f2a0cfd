package fleet.plugins.smartMode.protocol

import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

object BackendPluginsApiRemoteApiDescriptorImpl : RemoteApiDescriptor<BackendPluginsApi> {
  override val apiFqn: String
    get() = "fleet.plugins.smartMode.protocol.BackendPluginsApi"

  override fun clientStub(proxy: (String, Array<Any?>, Continuation<Any?>) -> Any?): BackendPluginsApi = object : BackendPluginsApi {
    override suspend fun getPlugins(): List<BackendPluginInfo> = suspendCoroutineUninterceptedOrReturn { cnt ->
      proxy("getPlugins", arrayOf(), cnt as Continuation<Any?>)
    }
  }

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "getPlugins" -> RpcSignature("getPlugins", arrayOf(), RemoteKind.Data(ListSerializer(BackendPluginInfo.serializer())))
    else -> throw IllegalStateException("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: BackendPluginsApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "getPlugins" -> impl.getPlugins()
    else -> throw IllegalStateException("$apiFqn does not have method $methodName")
  }
}
