// Stand-in for the AI cloud client library: counts a chat's tokens as OpenAI chat models do, with the given tokenizer: each message's text and name, 3 tokens a message and 3 for the answer's start.
package ai.grazie.llm.provider.openai.profile

import ai.grazie.model.llm.chat.v5.LLMChat
import ai.grazie.model.llm.chat.v5.LLMChatAssistantMessage
import ai.grazie.model.llm.chat.v5.LLMChatFunctionMessage
import ai.grazie.model.llm.chat.v5.LLMChatMessage
import ai.grazie.model.llm.tokens.LLMTokenCounter
import ai.grazie.model.nlp.encoder.TokenCounter
import ai.grazie.utils.attributes.Attributes

class OpenAIChatGPTLLMTokenCounter(private val tokenizer: TokenCounter) : LLMTokenCounter {
  override suspend fun countContextTokens(chat: LLMChat, attributes: Attributes): Int =
    chat.messages.sumOf { count(it) } + ReplyPrimingTokens

  /** The tokens one message takes in the context. */
  fun count(message: LLMChatMessage): Int {
    val name = when (message) {
      is LLMChatFunctionMessage -> tokenizer.count(message.functionName) + 1
      is LLMChatAssistantMessage -> message.functionCall?.let { tokenizer.count(it.functionName) + tokenizer.count(it.content) } ?: 0
      else -> 0
    }
    return TokensPerMessage + tokenizer.count(message.role.name.lowercase()) + tokenizer.count(message.content.orEmpty()) + name
  }

  /** The tokens of a plain [text], as the tokenizer counts them. */
  fun count(text: String): Int = tokenizer.count(text)

  private companion object {
    const val TokensPerMessage = 3
    const val ReplyPrimingTokens = 3
  }
}
