// Stand-in for the host's topology: a contract of the index, the APIs and metadata keys a provider must offer to satisfy it.
package fleet.common.topology

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.api.topology.ApiKey
import fleet.kernel.DurableEntityType

data class ContractIndexEntry(override val eid: EID) : Entity {
  val contract: Contract by contractAttr

  class Contract(val presentableName: String, val requiredApis: List<ApiKey<*>>, val requiredKeys: List<ProviderMetaKey<*>>)

  companion object : DurableEntityType<ContractIndexEntry>(ContractIndexEntry::class, ::ContractIndexEntry) {
    val contractAttr = requiredTransient<Contract>("contract")
  }
}
