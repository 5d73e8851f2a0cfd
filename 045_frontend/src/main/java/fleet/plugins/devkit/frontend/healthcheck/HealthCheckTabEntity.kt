package fleet.plugins.devkit.frontend.healthcheck

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/**
 * Has no attributes of its own; renderers receive it as the tab.
 */
data class HealthCheckTabEntity(override val eid: EID): Entity {
  companion object: EntityType<HealthCheckTabEntity>(HealthCheckTabEntity::class, ::HealthCheckTabEntity) {

  }
}
