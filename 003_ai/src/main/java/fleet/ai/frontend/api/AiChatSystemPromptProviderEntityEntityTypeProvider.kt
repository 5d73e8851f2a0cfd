/*
 * Lists the system prompt provider entity type as the only element returned by this entity type
 * provider.
 */
package fleet.ai.frontend.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiChatSystemPromptProviderEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(AiChatSystemPromptProviderEntity)
}
