package fleet.ai.frontend.view

/**
 * What an AI assistant tab shows: the chat, and whether focusing it may switch it to another state.
 */
sealed interface AiAssistantTabState {
  data class Chat(val neverChange: Boolean = false) : AiAssistantTabState

  companion object {
    fun defaults(): AiAssistantTabState = Chat()
  }
}
