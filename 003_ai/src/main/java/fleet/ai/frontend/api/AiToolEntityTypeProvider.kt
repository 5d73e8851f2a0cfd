/*
 * Supplies AiToolEntity's type so the entity database includes this entity type.
 */
package fleet.ai.frontend.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiToolEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(AiToolEntity)
}
