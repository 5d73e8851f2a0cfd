package fleet.ai.frontend.api.internal

import fleet.util.UID

/**
 * One row of the chat history list: the chat, and how the row deletes it. Rows are keyed by [id].
 */
internal data class AiChatItem(
  val entity: AiChatEntity,
  val deleteChat: suspend () -> Unit,
) {
  val id: UID get() = entity.uid
}
