// Stand-in for the host's topology: collects the APIs that a new service provider is to offer.
package fleet.common.topology

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi

class ServicesBuilder {
  val apis = LinkedHashMap<ApiKey<*>, Pair<RemoteApi<*>, Any?>>()
}

/** Offers [api] as the service of [key], with [meta]; gives the API back. */
fun <A : RemoteApi<*>> ServicesBuilder.register(key: ApiKey<A>, api: A, meta: Any? = null): A {
  apis[key] = api to meta
  return api
}
