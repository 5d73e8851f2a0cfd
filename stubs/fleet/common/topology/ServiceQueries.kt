// Stand-in for the host's topology: the services of an API, as a query that answers again when providers come and go.
package fleet.common.topology

import fleet.api.topology.ApiKey
import fleet.kernel.rete.Query
import fleet.kernel.rete.queryMany
import fleet.rpc.RemoteApi

fun <A : RemoteApi<*>> ApiKey<A>.each(): Query<Service<A>> = queryMany { all(this) }

@JvmName("eachOf")
fun <A : RemoteApi<*>> each(key: ApiKey<A>): Query<Service<A>> = key.each()
