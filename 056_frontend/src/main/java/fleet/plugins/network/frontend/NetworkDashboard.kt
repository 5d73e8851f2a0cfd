/*
 * Declares a database entity type for the network dashboard, identified only by its entity id.
 */
package fleet.plugins.network.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

private data class NetworkDashboard(override val eid: Int) : Entity {
  companion object : EntityType<NetworkDashboard>(NetworkDashboard::class, ::NetworkDashboard)
}
