/*
 * Adds one attachment to a chat's context by passing it to addToContext as a one-element list,
 * with an empty second list.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.attachments.AiAttachment
import fleet.ai.frontend.attachments.addToContext

/**
 * Adds an attachment to the chat context.
 */
internal suspend fun addAttachmentToContext(
  attachment: AiAttachment,
  chat: AiChatEntity,
) {
  addToContext(listOf(attachment), emptyList(), chat)
}
