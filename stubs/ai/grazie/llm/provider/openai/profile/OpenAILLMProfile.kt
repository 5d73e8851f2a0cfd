// Stand-in for the AI cloud client library: the cloud's OpenAI model profiles; the cloud's profile table is not rebuilt, so none is known.
package ai.grazie.llm.provider.openai.profile

import ai.grazie.model.llm.profile.LLMProfileID

class OpenAILLMProfile(val id: LLMProfileID, val metadata: Metadata?) {
  class Metadata(val maxTokens: Int?)

  companion object {
    fun get(id: LLMProfileID): OpenAILLMProfile? = null
  }
}
