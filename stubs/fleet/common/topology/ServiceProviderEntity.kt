// Stand-in for the host's topology: something that offers services (a host, a backend), with the APIs and metadata it announces.
package fleet.common.topology

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.api.topology.ApiKey
import fleet.kernel.DurableEntityType
import fleet.rpc.RemoteApi
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement

data class ServiceProviderEntity(override val eid: EID) : Entity {
  val providerId: String by providerIdAttr
  val meta: Map<String, JsonElement>? by metaAttr
  val apis: Map<ApiKey<*>, Pair<RemoteApi<*>, Any?>> by apisAttr

  /** The endpoint that serves the provider: here, this process. */
  val endpoint: TopologyEndpointEntity get() = TopologyEndpointEntity.local()

  /** The name a provider is shown under: its id. */
  val providerPresentableName: String get() = providerId

  companion object : DurableEntityType<ServiceProviderEntity>(ServiceProviderEntity::class, ::ServiceProviderEntity) {
    val providerIdAttr = requiredValue("providerId", String.serializer(), Indexing.UNIQUE)
    val metaAttr = optionalValue("meta", MapSerializer(String.serializer(), JsonElement.serializer()))
    /** Each API the provider offers, with the metadata it announces for it. */
    val apisAttr = requiredTransient<Map<ApiKey<*>, Pair<RemoteApi<*>, Any?>>>("apis")
  }
}
