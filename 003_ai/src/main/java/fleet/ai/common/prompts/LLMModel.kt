/*
 * Lists the selectable language models, each pairing a profile id with its provider type and a
 * short display name.
 */
package fleet.ai.common.prompts

import ai.grazie.model.llm.LLMType
import ai.grazie.model.llm.profile.AnthropicProfileIDs
import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.llm.profile.OpenAIProfileIDs

@Suppress("unused")
enum class LLMModel(val id: LLMProfileID, val type: LLMType, val shortName: String) {
  /**
   * Some entries build their profile id from a literal string, while others use the library's
   * predefined constants, so a typo in a literal only shows up when that profile is requested.
   */
  Gpt45(LLMProfileID("openai-gpt4.5"), LLMType.OpenAI, "gpt-4.5"),
  Gpt4o(OpenAIProfileIDs.Chat.GPT4o, LLMType.OpenAI, "gpt-4o"),
  Gpt4oMini(OpenAIProfileIDs.Chat.GPT4oMini, LLMType.OpenAI, "gpt-4o-mini"),
  GptO3Mini(LLMProfileID("openai-o3-mini"), LLMType.OpenAI, "openai-o3-mini"),
  Claude35Haiku(AnthropicProfileIDs.claude_3_5_Haiku, LLMType.Anthropic, "claude-3.5-haiku"),
  Claude35Sonnet(AnthropicProfileIDs.claude_3_5_Sonnet, LLMType.Anthropic, "claude-3.5-sonnet"),
  Claude37Sonnet(LLMProfileID("anthropic-claude-3.7-sonnet"), LLMType.Anthropic, "claude-3.7-sonnet")
}
