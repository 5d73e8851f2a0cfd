// Stand-in for the AI cloud client library: ids of the cloud's OpenAI model profiles.
package ai.grazie.model.llm.profile

object OpenAIProfileIDs {
  object Chat {
    val GPT4o: LLMProfileID = LLMProfileID("openai-gpt-4o")
    val GPT4oMini: LLMProfileID = LLMProfileID("openai-gpt-4o-mini")
  }
}
