/*
 * Adds one finished chat message with the presentation's Markdown text as its only chunk, a fresh
 * random UID and the presentation's meta.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.MessagePresentation
import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class AddMessagesMarkdown(
  private val message: AiChatMessage,
  private val presentation: MessagePresentation,
  private val chat: AiChatEntity,
) : Function1<SharedChangeScope, ChatMessageEntity> {
  override fun invoke(changeScope: SharedChangeScope): ChatMessageEntity = changeScope.ChatMessageEntity(
    message = message,
    chunkedContent = listOf(ChatMessageChunk.Text.Markdown((presentation as MessagePresentation.Text.Markdown).text)),
    parentChat = chat,
    messageUID = UID.Companion.random(),
    meta = presentation.meta,
    finished = true
  )
}
