/*
 * Supplies both renderer entity types, HealthCheckRendererEntity and ServiceDetailsRendererEntity,
 * to the database's entity type discovery.
 */
package fleet.plugins.devkit.frontend.healthcheck

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object HealthCheckRendererEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(HealthCheckRendererEntity, ServiceDetailsRendererEntity)
}
