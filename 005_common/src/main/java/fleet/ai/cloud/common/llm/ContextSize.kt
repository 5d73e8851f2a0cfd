/*
 * Maps a model to its context window in tokens: fixed sizes for the listed Anthropic and Alibaba
 * models, OpenAI profile metadata for everything else, and Int.MAX_VALUE with a logged warning
 * when neither gives a size.
 */
package fleet.ai.cloud.common.llm

import ai.grazie.llm.provider.openai.profile.OpenAILLMProfile
import ai.grazie.model.llm.profile.AlibabaProfileIDs
import ai.grazie.model.llm.profile.AnthropicProfileIDs
import ai.grazie.model.llm.profile.LLMProfileID
import fleet.util.logging.KLoggers

private object ContextSize {
  val logger = KLoggers.logger(ContextSize::class)
}

/**
 * Number of tokens which fit into the model's context window
 */
fun getContextSize(model: LLMProfileID): Int = obtainContextSize(model)

private fun obtainContextSize(model: LLMProfileID): Int {
  val tokensCount = when (model) {
    AnthropicProfileIDs.claude_2_1,
    AnthropicProfileIDs.claude_3_Haiku,
    AnthropicProfileIDs.claude_3_Sonnet,
    AnthropicProfileIDs.claude_3_Opus,
    AnthropicProfileIDs.claude_3_5_Sonnet,
    AnthropicProfileIDs.claude_3_5_Haiku,
    -> 200000
    // Only this Alibaba model gets a fixed size; other non-Anthropic models fall through to the
    // OpenAI profile lookup.
    AlibabaProfileIDs.Chat.qwenMax -> 32768
    else -> OpenAILLMProfile.get(model)?.metadata?.maxTokens
  }
  // A null here means an unknown size; Int.MAX_VALUE then makes any token count look as if it
  // fits.
  if (tokensCount == null) {
    ContextSize.logger.warn { "Failed to obtain token count for ${model.id}" }
    return Int.MAX_VALUE
  }
  return tokensCount
}
