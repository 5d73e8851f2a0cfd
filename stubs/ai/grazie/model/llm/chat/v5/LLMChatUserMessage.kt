// Stand-in for the AI cloud client library: a user's message in a language-model chat.
package ai.grazie.model.llm.chat.v5

import ai.grazie.model.llm.chat.LLMChatRole
import kotlinx.serialization.Serializable

@Serializable
data class LLMChatUserMessage(override val content: String) : LLMChatMessage() {
  override val role: LLMChatRole get() = LLMChatRole.User
}
