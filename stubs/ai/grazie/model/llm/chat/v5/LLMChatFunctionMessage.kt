// Stand-in for the AI cloud client library: the result of a function call, sent back to the model.
package ai.grazie.model.llm.chat.v5

import ai.grazie.model.llm.chat.LLMChatRole
import kotlinx.serialization.Serializable

@Serializable
data class LLMChatFunctionMessage(val functionName: String, override val content: String) : LLMChatMessage() {
  override val role: LLMChatRole get() = LLMChatRole.Function
}
