package fleet.plugins.devkit.frontend.healthcheck

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.ProjectRootId

/**
 * Has no attributes of its own; renderers receive it as the tab.
 */
data class HealthCheckTabEntity(override val eid: EID): Entity {
  /** The project root whose backend the tab's requests are about, if any. */
  val project: ProjectRootId? by projectAttr

  companion object: EntityType<HealthCheckTabEntity>(HealthCheckTabEntity::class, ::HealthCheckTabEntity) {
    val projectAttr = optionalTransient<ProjectRootId>("project")
  }
}
