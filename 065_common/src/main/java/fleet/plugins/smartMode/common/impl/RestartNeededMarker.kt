package fleet.plugins.smartMode.common.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.DurableEntityType

/**
 * Marks the diagnostics service provider whose backend needs a restart; it goes with the provider.
 */
data class RestartNeededMarker(override val eid: EID) : Entity {
  companion object : DurableEntityType<RestartNeededMarker>(RestartNeededMarker::class, ::RestartNeededMarker) {
    val diagnosticsProvider = requiredRef<ServiceProviderEntity>("diagnosticsProvider", RefFlags.CASCADE_DELETE_BY)
  }
}
