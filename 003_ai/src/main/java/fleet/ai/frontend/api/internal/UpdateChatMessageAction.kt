/*
 * Handles a function response or task call that arrives while an answer streams. It stores the
 * event as its own hidden chat message with a fresh random id, then sets the visible message's
 * status back to in-progress.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.ChatMessageMeta
import fleet.ai.common.ext.ellipsise
import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class UpdateChatMessageAction(private val visibleMessage: ChatMessageEntity, private val event: AiStreamEvent, private val chat: AiChatEntity) : (SharedChangeScope) -> Unit {
  override fun invoke(it: SharedChangeScope) {
    val chunkedContent = this.visibleMessage.chunkedContent
    val lastChunk = chunkedContent?.lastOrNull()
    val message: AiChatMessage
    // Only these two event kinds become messages, and any other event throws. A function response
    // is stored under the function's name with its result-or-error text.
    message = if (this.event is AiStreamEvent.AiFunctionEvent.AiFunctionResponse) {
      AiChatFunctionResponseMessage(this.event.function.name, this.event.resultOrError)
    } else if (this.event is AiStreamEvent.AiTaskCall) {
      AiChatTaskMessage(this.event.id, this.event.parameters)
    } else {
      throw IllegalStateException("Unexpected event: " + this.event)
    }
    // Function and task messages are stored as separate, already finished entries
    it.ChatMessageEntity(message, null, this.chat, UID.random(), hidden = true)
    this.visibleMessage.meta = ChatMessageMeta.InProgress("Generating answer".ellipsise())
  }
}
