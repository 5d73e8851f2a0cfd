/*
 * Turns a code-snippet presentation into a finished chat message. It first creates a completed
 * snippet entity from the selected text and attaches it to the chat. It then builds a message
 * whose chunks are the prompt as Markdown, followed by a reference to that snippet's durable id.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.getRequired
import fleet.ai.common.MessagePresentation
import fleet.ai.common.ext.createSnippet
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class AddMessagesCodeSnippet(
  private val presentation: MessagePresentation,
  private val chat: AiChatEntity,
  private val message: AiChatMessage,
) : Function1<SharedChangeScope, Unit> {
  override fun invoke(changeScope: SharedChangeScope) {
    var chatMessage: ChatMessageEntity
    // Throws ClassCastException unless the presentation is a CodeSnippet.
    val codeSnippetEntity = changeScope.createSnippet(0, null, language = (presentation as MessagePresentation.CodeSnippet).language,
        initialText = presentation.selectedText,
        completed = true)
    changeScope.add(chat, AiChatEntity.SnippetsAttr, codeSnippetEntity)
    val content = listOf(
      ChatMessageChunk.Text.Markdown(presentation.presentablePrompt),
      ChatMessageChunk.CodeSnippet(codeSnippetEntity.getRequired(Durable.id), presentation.fileName,
          completed = true)
    )
    chatMessage = changeScope.ChatMessageEntity(message = message, chunkedContent = content, parentChat = chat, messageUID = UID.Companion.random(), meta = presentation.meta, finished = true)
    // This link runs from the snippet back to its message. It is set last because the message is
    // built from the snippet's id, so the message must exist first.
    changeScope.set(codeSnippetEntity, AiChatSnippetEntity.ChatMessageAttr, chatMessage)
  }
}
