/*
 * Defines a serializable chat message whose role is always System.
 */
package fleet.ai.frontend.api.internal

import kotlinx.serialization.Serializable

@Serializable
data class AiChatSystemMessage(
  override val content: String,
) : AiChatTextMessage
{
  override val role: AiChatRole = AiChatRole.System
}
