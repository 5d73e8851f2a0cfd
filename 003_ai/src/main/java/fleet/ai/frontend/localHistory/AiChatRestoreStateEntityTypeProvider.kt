/*
 * Registers the AiChatRestoreState entity type with rhizomedb through the list that getEntityTypes
 * returns.
 */
package fleet.ai.frontend.localHistory

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiChatRestoreStateEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      AiChatRestoreState,
    )
  }
}
