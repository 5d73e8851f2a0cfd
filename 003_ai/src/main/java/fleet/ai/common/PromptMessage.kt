package fleet.ai.common

import ai.grazie.model.nlp.encoder.TokenCounter
import fleet.ai.frontend.api.internal.AiChatRole

/**
 * Combination of a chat role and a message.
 * The message may either be a [Fixed] message, i.e. the content will be known
 * before any of the message list processing has been applied, or a [Variable] message,
 * i.e. the content depends on an actually applied [TrimmingStrategy].
 */
internal sealed interface PromptMessage {
  data class Fixed(val role: AiChatRole, val content: String) : PromptMessage
  /**
   * The lambda gets a TokenCounter and an Int and returns a TrimmingResult. It is suspend, so
   * content is built only when it is resolved.
   */
  data class Variable(
    val role: AiChatRole,
    val content: suspend (TokenCounter, Int) -> TrimmingStrategy.TrimmingResult,
  ) : PromptMessage
}
