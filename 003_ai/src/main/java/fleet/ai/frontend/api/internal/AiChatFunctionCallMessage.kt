package fleet.ai.frontend.api.internal

import kotlinx.serialization.Serializable

/**
 * The assistant's call of a function; content holds the call's JSON arguments.
 */
@Serializable
data class AiChatFunctionCallMessage(val functionName: String, val content: String) : AiChatMessage {
  override val role: AiChatRole = AiChatRole.FunctionCall
}
