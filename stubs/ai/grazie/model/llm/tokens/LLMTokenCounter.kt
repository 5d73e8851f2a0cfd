// Stand-in for the AI cloud client library: counts the tokens a chat takes in a model's context.
package ai.grazie.model.llm.tokens

import ai.grazie.model.llm.chat.v5.LLMChat
import ai.grazie.utils.attributes.Attributes

interface LLMTokenCounter {
  suspend fun countContextTokens(chat: LLMChat, attributes: Attributes): Int
}
