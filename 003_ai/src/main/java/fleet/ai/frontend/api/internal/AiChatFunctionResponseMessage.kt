package fleet.ai.frontend.api.internal

import kotlinx.serialization.Serializable

/**
 * What a called function answered, sent back to the model under the function's name.
 */
@Serializable
data class AiChatFunctionResponseMessage(val functionName: String, val result: String) : AiChatMessage {
  override val role: AiChatRole = AiChatRole.FunctionResponse
}
