/*
 * Supplies the four terminal overlay entity types (AI hint, fix-command hint, progress and AI
 * input) to the entity database.
 */
package fleet.ai.frontend.terminal

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object TerminalEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(AIHintOverlayEntity, FixCommandHintOverlayEntity, ProgressOverlayEntity, AIInputOverlayEntity)
  }
}
