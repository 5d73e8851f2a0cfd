/*
 * Describes SnippetsApi to the RPC layer, with createResolveSession as the only name that
 * getSignature and call accept. getSignature gives the argument's serializer and says the result
 * travels as a remote object described by the session descriptor; call unpacks the argument array
 * and runs the method on a local implementation; clientStub wraps a proxy handler in a
 * SnippetsApiClientStub.
 */
package fleet.protocol.code.snippets

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation

@Suppress("ClassName")
public object SnippetsApiRemoteApiDescriptorImpl : RemoteApiDescriptor<SnippetsApi> {
  override val apiFqn: String get() = "fleet.protocol.code.snippets.SnippetsApi"
  override fun getSignature(methodName: String): RpcSignature = when(methodName) {
    "createResolveSession" -> RpcSignature("createResolveSession", arrayOf(ParameterDescriptor("request", RemoteKind.Data(SnippetsApi.ResolveSessionRequest.serializer()))), RemoteKind.RemoteObject(SnippetsApi.SnippetsResolveSessionRemoteApiDescriptorImpl))
    else -> error("fleet.protocol.code.snippets.SnippetsApi does not have method $methodName")
  }

  /**
   * Any other method name throws IllegalStateException through error.
   */
  override suspend fun call(impl: SnippetsApi, methodName: String, args: Array<Any?>): Any? = when(methodName) {
    "createResolveSession" -> impl.createResolveSession(args[0] as SnippetsApi.ResolveSessionRequest)
    else -> error("fleet.protocol.code.snippets.SnippetsApi does not have method $methodName")
  }

  override fun clientStub(proxy: (String, Array<Any?>, Continuation<Any?>) -> Any?): SnippetsApi = SnippetsApiClientStub(proxy)
}
