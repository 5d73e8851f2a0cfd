/*
 * Creates an unfinished assistant message with empty content in the given chat and returns it,
 * with an in-progress "Generating answer…" status as its meta.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.ChatMessageMeta
import fleet.kernel.SharedChangeScope

internal class CreateVisibleMessageAction(private val chat: AiChatEntity) : Function1<SharedChangeScope, ChatMessageEntity> {
  override fun invoke(it: SharedChangeScope): ChatMessageEntity {
    return it.ChatMessageEntity(AiChatAssistantMessage(""), null, this.chat, meta = ChatMessageMeta.InProgress("Generating answer…"), finished = false)
  }
}
