/*
 * Database record that pairs an entity type with its health-check renderer. Both attributes are
 * required and transient, and the type is uniquely indexed, so getHealthCheckRenderer can fetch a
 * record by type.
 */
package fleet.plugins.devkit.frontend.healthcheck

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

internal data class HealthCheckRendererEntity(override val eid: EID) : Entity {
  val renderer: HealthCheckRenderer by RendererAttr

  companion object : EntityType<HealthCheckRendererEntity>(HealthCheckRendererEntity::class, ::HealthCheckRendererEntity) {
    /** Entity type this renderer renders */
    val EntityType = requiredTransient<EntityType<*>>("type", Indexing.UNIQUE)

    /** A renderer itself */
    val RendererAttr = requiredTransient<HealthCheckRenderer>("renderer")
  }
}
