// Stand-in for the AI cloud client library: the system message of a language-model chat.
package ai.grazie.model.llm.chat.v5

import ai.grazie.model.llm.chat.LLMChatRole
import kotlinx.serialization.Serializable

@Serializable
data class LLMChatSystemMessage(override val content: String) : LLMChatMessage() {
  override val role: LLMChatRole get() = LLMChatRole.System
}
