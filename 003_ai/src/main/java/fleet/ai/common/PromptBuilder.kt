/*
 * Declares how prompt messages are added: as fixed text, as text or a list trimmed to a token
 * budget by a strategy, or as a lambda that trims itself.
 */
package fleet.ai.common

import ai.grazie.model.nlp.encoder.TokenCounter
import fleet.ai.frontend.api.internal.AiChatRole

interface PromptBuilder {
  fun message(role: AiChatRole, content: String)
  fun message(role: AiChatRole, content: String, trim: TrimmingStrategy<String> = TrimmingStrategy.Default)
  fun message(role: AiChatRole, content: suspend (TokenCounter, Int) -> TrimmingStrategy.TrimmingResult)
  fun <T> message(role: AiChatRole, content: List<T>, mapper: suspend (T) -> String, trim: TrimmingStrategy<List<T>> = TrimmingStrategy.DefaultList(mapper))
}
