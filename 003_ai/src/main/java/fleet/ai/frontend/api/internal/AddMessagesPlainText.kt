/*
 * Adds a chat message whose only chunk is the given plain string. Unlike the presentation-based
 * builders, it sets no meta and leaves the message unfinished.
 */
package fleet.ai.frontend.api.internal

import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class AddMessagesPlainText(
  private val message: AiChatMessage,
  private val content: String,
  private val chat: AiChatEntity,
) : Function1<SharedChangeScope, ChatMessageEntity> {
  override fun invoke(changeScope: SharedChangeScope): ChatMessageEntity = changeScope.ChatMessageEntity(
    message = message,
    chunkedContent = listOf(ChatMessageChunk.Text.Plain(content)),
    parentChat = chat,
    messageUID = UID.Companion.random(),
    finished = false
  )
}
