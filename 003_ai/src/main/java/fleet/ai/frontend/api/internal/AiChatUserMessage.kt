/*
 * The user's turn in a chat, always sent with the User role.
 */
package fleet.ai.frontend.api.internal

import kotlinx.serialization.Serializable

@Serializable
data class AiChatUserMessage(override val content: String) : AiChatTextMessage {
  override val role: AiChatRole = AiChatRole.User
}
