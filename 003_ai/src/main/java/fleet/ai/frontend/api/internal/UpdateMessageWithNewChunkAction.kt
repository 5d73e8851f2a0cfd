/*
 * Applies one streamed update to a message in a single update block. The meta and chunk list come
 * from the ChatMessageUpdate, while the payload comes from the separately passed AiChatMessage.
 */
package fleet.ai.frontend.api.internal

import fleet.kernel.SharedChangeScope

internal class UpdateMessageWithNewChunkAction(private val message: ChatMessageEntity, private val update: ChatMessageUpdate, private val aiMessage: AiChatMessage) : (SharedChangeScope) -> Unit {
  override fun invoke(it: SharedChangeScope) {
    it.update(this.message) { builder ->
      builder.set(ChatMetaComponentEntity.MetaAttr, this@UpdateMessageWithNewChunkAction.update.meta)
      builder.set(ChatPayloadComponentEntity.MessageAttr, this@UpdateMessageWithNewChunkAction.aiMessage)
      builder.set(ChatMessageEntity.ChunkedContentAttr, this@UpdateMessageWithNewChunkAction.update.chunks)
    }
  }
}
