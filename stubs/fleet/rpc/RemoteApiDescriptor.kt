// Stands in for the host RPC layer's description of a remote API, implemented by each `…RemoteApiDescriptorImpl`.
package fleet.rpc

import kotlin.coroutines.Continuation

interface RemoteApiDescriptor<A : RemoteApi<*>> {
  /** The API interface's fully qualified name. */
  val apiFqn: String

  /** The same name, as the topology finds services by it. */
  val fqn: fleet.api.topology.ApiFqn get() = fleet.api.topology.ApiFqn(apiFqn)

  /** Parameters and answer of a method, each with the kind (serializer) that carries it over the wire. */
  fun getSignature(methodName: String): RpcSignature

  /** Reaches the implementation: calls [methodName] on [impl] with the decoded arguments, in parameter order. */
  suspend fun call(impl: A, methodName: String, args: Array<Any?>): Any?

  /**
   * A client of the API whose every method hands its name and arguments to [proxy], with the caller's
   * continuation; the proxy returns the answer or COROUTINE_SUSPENDED and resumes the continuation later.
   */
  fun clientStub(proxy: (String, Array<Any?>, Continuation<Any?>) -> Any?): A
}
