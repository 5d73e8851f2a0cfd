// Stands in for the RPC descriptor of a host API of which no method is called: it names the API and makes its client.
package fleet.api.topology

import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation

class MethodlessApiDescriptor<A : RemoteApi<*>>(override val apiFqn: String, private val client: () -> A) : RemoteApiDescriptor<A> {
  override fun getSignature(methodName: String): RpcSignature = error("$apiFqn has no method $methodName")
  override suspend fun call(impl: A, methodName: String, args: Array<Any?>): Any? = error("$apiFqn has no method $methodName")
  override fun clientStub(proxy: (String, Array<Any?>, Continuation<Any?>) -> Any?): A = client()
}
