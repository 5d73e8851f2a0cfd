/*
 * Gives the rhizomedb entity type provider two IdeFormer entity types: running processes and
 * instances.
 */
package fleet.ai.frontend.api.agent.ideformer

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object IdeformerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(RunningIdeformerProcessEntity, IdeformerInstanceEntity)
}
