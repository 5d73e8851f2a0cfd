package fleet.ai.frontend.api.internal

import fleet.ai.common.MessagePresentation
import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class AddMessagesProjectTemplate(
  private val message: AiChatMessage,
  private val presentation: MessagePresentation,
  private val chat: AiChatEntity,
) : Function1<SharedChangeScope, ChatMessageEntity> {
  /**
   * The presentation must be GeneratedProject, or the cast throws ClassCastException. The chunk's
   * options have every flag false and an empty info text, and meta is always null.
   */
  override fun invoke(changeScope: SharedChangeScope): ChatMessageEntity = changeScope.ChatMessageEntity(
    message = message,
    chunkedContent = listOf(ChatMessageChunk.ProjectTemplateChunk((presentation as MessagePresentation.GeneratedProject).project,
        ChatMessageChunk.ProjectTemplateChunk.Options(false, false, false, false, false, false, ""))),
    parentChat = chat,
    messageUID = UID.Companion.random(),
    meta = null,
    finished = true
  )
}
