package fleet.ai.frontend.api.internal

import kotlinx.serialization.Serializable

/**
 * A message that is plain text: the system prompt, the user's turn or the assistant's answer.
 */
@Serializable
sealed interface AiChatTextMessage : AiChatMessage {
  val content: String
}
