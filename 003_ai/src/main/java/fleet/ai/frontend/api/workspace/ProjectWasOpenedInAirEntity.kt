/*
 * Declares a durable entity type whose instances are identified only by an EID and carry one root
 * reference.
 */
package fleet.ai.frontend.api.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType

data class ProjectWasOpenedInAirEntity(override val eid: EID) : Entity {
  /**
   * The constructor reference lets the type rebuild instances from a bare EID.
   */
  companion object : DurableEntityType<ProjectWasOpenedInAirEntity>(ProjectWasOpenedInAirEntity::class, 3, ::ProjectWasOpenedInAirEntity) {
    val RootAttr = requiredRef<Entity>("root", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
  }
}
