/*
 * Adds one finished chat message from a plain-text presentation, with its text as the single Plain
 * chunk, the presentation's meta and a fresh random UID.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.MessagePresentation
import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class AddMessagesPlainTextPresentation(
  private val message: AiChatMessage,
  private val presentation: MessagePresentation,
  private val chat: AiChatEntity,
) : Function1<SharedChangeScope, ChatMessageEntity> {
  override fun invoke(changeScope: SharedChangeScope): ChatMessageEntity = changeScope.ChatMessageEntity(
    message = message,
    chunkedContent = listOf(ChatMessageChunk.Text.Plain((presentation as MessagePresentation.Text.Plain).text)),
    parentChat = chat,
    messageUID = UID.Companion.random(),
    meta = presentation.meta,
    finished = true
  )
}
