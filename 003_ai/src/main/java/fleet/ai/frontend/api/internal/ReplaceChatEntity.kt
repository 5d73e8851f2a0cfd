/*
 * Update function that ignores the cell's previous value, null or not, and returns the fixed chat.
 */
package fleet.ai.frontend.api.internal

internal class ReplaceChatEntity(private val chat: AiChatEntity) : (AiChatEntity?) -> AiChatEntity {
  override fun invoke(element: AiChatEntity?): AiChatEntity {
    return chat
  }
}
