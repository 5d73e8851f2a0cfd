// Stand-in for the host's frontend: renderers that plug-ins contribute for an entity type (kind "entityRenderer"), and rendering an entity by them.
package fleet.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import elnovia.ElnoviaContext
import fleet.frontend.navigation.RenderLocation
import fleet.kernel.plugins.ContributionRegistry
import fleet.kernel.plugins.ContributionScope

class EntityRenderer<E : Entity>(val type: EntityType<E>, val render: ElnoviaContext.(E, RenderLocation) -> Unit)

fun <E : Entity> ContributionScope.entityRenderer(type: EntityType<E>, render: ElnoviaContext.(E, RenderLocation) -> Unit) =
  contribute("entityRenderer", type.toString(), EntityRenderer(type, render))

/** Renders [entity] by the renderer contributed for its type; nothing where none is. */
fun ElnoviaContext.renderEntity(entity: Entity, location: RenderLocation) {
  val renderer = ContributionRegistry.all("entityRenderer").mapNotNull { it.value as? EntityRenderer<*> }
    .firstOrNull { it.type.kClass.isInstance(entity) } ?: return
  @Suppress("UNCHECKED_CAST")
  (renderer as EntityRenderer<Entity>).render(this, entity, location)
}
