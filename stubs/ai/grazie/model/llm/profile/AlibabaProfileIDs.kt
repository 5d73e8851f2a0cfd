// Stand-in for the AI cloud client library: ids of the cloud's Alibaba model profiles.
package ai.grazie.model.llm.profile

object AlibabaProfileIDs {
  object Chat {
    val qwenMax: LLMProfileID = LLMProfileID("alibaba-qwen-max")
  }
}
