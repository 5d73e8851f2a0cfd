// Stand-in for the host's topology: one API offered by a service provider, with the metadata it announces.
package fleet.common.topology

import fleet.rpc.RemoteApi

data class Service<A : RemoteApi<*>>(val provider: ServiceProviderEntity, val api: A, val metadata: Any?) {
  /** Runs [requests] on the API, to their end. */
  suspend fun complete(requests: suspend A.() -> Unit) = api.requests()
}
