/*
 * Supplies the AI chat entity types to rhizomedb through its EntityTypeProvider hook, including
 * the chat, tab, snippet, attachment, message and widget types, so each type listed here is
 * returned when the provider is queried.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object AiChatEntitiesEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
      AiChatEntity,
      AiChatSnippetEntity,
      AiAssistantSharedTabEntity,
      AiAssistantTabEntity,
      AiChatEditMessageEntity,
      AiChatSendEntity,
      AiAttachmentPopupEntity,
      ChatSnippetAttachmentEntity,
      ChatAgentMessageEntity,
      ChatMessageEntity,
      ChatCommitWidgetEntity,
      ChatTextWidgetEntity,
    )
}
