/*
 * Registers the AiChatPrimaryPtyOutput entity type, and only that type, with the entity database.
 */
package fleet.ai.frontend.terminal

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiChatTerminalWorkerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(AiChatPrimaryPtyOutput)
}
