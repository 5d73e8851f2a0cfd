// Stand-in for the AI cloud client library: the model's message in a language-model chat: text, or a call of a function.
package ai.grazie.model.llm.chat.v5

import ai.grazie.model.llm.chat.LLMChatRole
import kotlinx.serialization.Serializable

@Serializable
data class LLMChatAssistantMessage(override val content: String? = null, val functionCall: FunctionCallResponse? = null) : LLMChatMessage() {
  override val role: LLMChatRole get() = LLMChatRole.Assistant

  @Serializable
  data class FunctionCallResponse(val functionName: String, val content: String)
}
