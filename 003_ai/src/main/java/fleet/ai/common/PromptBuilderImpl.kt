/*
 * Records each message call as a PromptMessage in the shared messages list, in call order. Fixed
 * text is stored as is, while the other overloads store a deferred lambda that trims only once a
 * token counter and budget are supplied.
 */
package fleet.ai.common

import ai.grazie.model.nlp.encoder.TokenCounter
import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.frontend.api.internal.AiChatRole

internal class PromptBuilderImpl(val messages: MutableList<PromptMessage> = mutableListOf(),
  val functions: () -> List<AiFunctionTool<*>> = { emptyList() }) : PromptBuilder {
  // A two-argument call resolves here rather than to the overload with a defaulted trim, so plain
  // text added this way is never trimmed.
  override fun message(role: AiChatRole, content: String) {
    messages += PromptMessage.Fixed(role, content)
  }

  override fun message(role: AiChatRole, content: String, trim: TrimmingStrategy<String>) {
    messages += PromptMessage.Variable(role) { tokenCounter, tokenBudget ->
      trim.trim(tokenCounter, tokenBudget, content)
    }
  }

  override fun message(role: AiChatRole, content: suspend (TokenCounter, Int) -> TrimmingStrategy.TrimmingResult) {
    messages += PromptMessage.Variable(role, content)
  }

  override fun <T> message(role: AiChatRole, content: List<T>, mapper: suspend (T) -> String, trim: TrimmingStrategy<List<T>>) {
    messages += PromptMessage.Variable(role) { tokenCounter, tokenBudget ->
      trim.trim(tokenCounter, tokenBudget, content)
    }
  }
}
