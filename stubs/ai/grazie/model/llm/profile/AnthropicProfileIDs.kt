// Stand-in for the AI cloud client library: ids of the cloud's Anthropic model profiles.
package ai.grazie.model.llm.profile

object AnthropicProfileIDs {
  val claude_2_1: LLMProfileID = LLMProfileID("anthropic-claude-2.1")
  val claude_3_Haiku: LLMProfileID = LLMProfileID("anthropic-claude-3-haiku")
  val claude_3_Sonnet: LLMProfileID = LLMProfileID("anthropic-claude-3-sonnet")
  val claude_3_Opus: LLMProfileID = LLMProfileID("anthropic-claude-3-opus")
  val claude_3_5_Sonnet: LLMProfileID = LLMProfileID("anthropic-claude-3.5-sonnet")
  val claude_3_5_Haiku: LLMProfileID = LLMProfileID("anthropic-claude-3.5-haiku")
}
