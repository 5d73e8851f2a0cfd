// Stand-in for the AI cloud client library: a message of a language-model chat (system, user, assistant or function result).
package ai.grazie.model.llm.chat.v5

import ai.grazie.model.llm.chat.LLMChatRole
import kotlinx.serialization.Serializable

@Serializable
sealed class LLMChatMessage {
  abstract val role: LLMChatRole
  abstract val content: String?
}
