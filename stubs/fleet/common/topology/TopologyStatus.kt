// Stand-in for the host's topology: the state of endpoints, clients and providers, and the services a provider offers.
package fleet.common.topology

import com.jetbrains.rhizomedb.get

/** Whether the endpoint can be reached: this process's endpoint always can. */
val TopologyEndpointEntity.available: Boolean get() = true

/** Whether this frontend talks to the endpoint without another node between: this process's endpoint is itself. */
val TopologyEndpointEntity.connectedDirectly: Boolean get() = true

/** Whether the endpoint's connection is open: this process's endpoint needs none. */
val TopologyEndpointEntity.socketIsAlive: Boolean get() = true

val ClientConnectionEntity.isActive: Boolean get() = this[ClientConnectionEntity.activeAttr]

/** The providers the endpoint serves. */
val TopologyEndpointEntity.providers: List<ServiceProviderEntity> get() = ServiceProviderEntity.all().filter { it.endpoint == this }

/** The process that serves the provider. */
val ServiceProviderEntity.processId get() = endpoint.processId

/** The services the provider offers. */
fun servicesByProvider(provider: ServiceProviderEntity): List<ServiceEntity> = ServiceEntity.providerAttr.entities(provider).toList()
