package fleet.ai.frontend.api.internal

import fleet.ai.common.MessagePresentation
import fleet.kernel.SharedChangeScope
import fleet.util.UID

private class AddMessagesMarkdown(
  private val message: AiChatMessage,
  private val presentation: MessagePresentation,
  private val chat: AiChatEntity,
) : Function1<SharedChangeScope, ChatMessageEntity> {
  /**
   * The presentation must be MessagePresentation.Text.Markdown, or the cast throws
   * ClassCastException. Its text becomes one Markdown chunk, and the message is not in progress.
   */
  override fun invoke(p1: SharedChangeScope): ChatMessageEntity = p1.ChatMessageEntity(
    message = message,
    content = listOf(ChatMessageChunk.Text.Markdown((presentation as MessagePresentation.Text.Markdown).text)),
    chat = chat,
    askAiModifiedMessageUid = UID.Companion.random(),
    meta = (presentation as MessagePresentation.Text.Markdown).meta,
    inProgress = false
  )
}
