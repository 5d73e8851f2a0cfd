/*
 * Reports the chat commands provider entity as the only entity type from this provider.
 */
package fleet.ai.frontend.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiChatCmdProviderEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(AiChatCommandsProviderEntity)
}
