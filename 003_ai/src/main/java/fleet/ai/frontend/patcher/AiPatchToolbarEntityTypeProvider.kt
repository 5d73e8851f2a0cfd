/*
 * Registers the toolbar entity's type with the database through the EntityTypeProvider list.
 */
package fleet.ai.frontend.patcher

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiPatchToolbarEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    AiPatchToolbarEntity,
  )
}
