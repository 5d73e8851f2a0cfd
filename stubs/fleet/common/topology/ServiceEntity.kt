// Stand-in for the host's topology: one service a provider offers, by the name of its API, with its metadata.
package fleet.common.topology

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.api.topology.ApiFqn
import fleet.kernel.DurableEntityType
import fleet.util.UID
import kotlinx.serialization.json.JsonElement

data class ServiceEntity(override val eid: EID) : Entity {
  val apiFqn: ApiFqn by apiFqnAttr
  val instanceId: UID by instanceIdAttr
  val metaJson: JsonElement by metaJsonAttr
  val provider: ServiceProviderEntity by providerAttr

  companion object : DurableEntityType<ServiceEntity>(ServiceEntity::class, ::ServiceEntity) {
    val apiFqnAttr = requiredTransient<ApiFqn>("apiFqn")
    val instanceIdAttr = requiredTransient<UID>("instanceId")
    val metaJsonAttr = requiredTransient<JsonElement>("metaJson")
    val providerAttr = requiredRef<ServiceProviderEntity>("provider")
  }
}
