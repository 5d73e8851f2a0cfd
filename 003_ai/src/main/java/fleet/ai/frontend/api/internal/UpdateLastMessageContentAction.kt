/*
 * Replaces a message's content with the given text by calling updateContent on its current
 * payload. The same update clears the meta, so no status remains on the message.
 */
package fleet.ai.frontend.api.internal

import fleet.kernel.SharedChangeScope

internal class UpdateLastMessageContentAction(private val message: ChatMessageEntity, private val contentWithContext: String) : (SharedChangeScope) -> Unit {
  override fun invoke(it: SharedChangeScope) {
    it.update(this.message) { builder ->
      builder.set(ChatPayloadComponentEntity.MessageAttr, this@UpdateLastMessageContentAction.message.message.updateContent(this@UpdateLastMessageContentAction.contentWithContext))
      builder.set(ChatMetaComponentEntity.MetaAttr, null)
    }
  }
}
