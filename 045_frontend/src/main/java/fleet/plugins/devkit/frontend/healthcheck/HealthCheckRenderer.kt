/*
 * Lets plugins register a health-check render callback per entity type and look it up later.
 * Registration stores the callback in a HealthCheckRendererEntity keyed by type. Lookup reads it
 * back by an entity's own type and returns null when no callback is registered.
 */
package fleet.plugins.devkit.frontend.healthcheck

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityType
import fleet.kernel.plugins.ContributionScope
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel

typealias HealthCheckRenderer = ElnoviaContext.(Entity, TreeModel<Any>, HealthCheckTabEntity) -> Unit

fun Entity.getHealthCheckRenderer(): HealthCheckRenderer? = entity(HealthCheckRendererEntity.EntityType, entityType)?.renderer

fun <T: Entity> ContributionScope.healthCheckRenderer(entityType: EntityType<T>,
                                                      renderer: ElnoviaContext.(T, TreeModel<Any>, HealthCheckTabEntity) -> Unit) {
  new(HealthCheckRendererEntity) {
    it.set(HealthCheckRendererEntity.EntityType, entityType)
    it.set(HealthCheckRendererEntity.RendererAttr, uncheckedCast(renderer))
  }
}

/**
 * Widening the callback to any Entity holds only because lookup keys by the entity's actual type.
 */
private fun <T> uncheckedCast(any: Any): T {
  @Suppress("UNCHECKED_CAST")
  return any as T
}
