package fleet.ai.frontend.api.workspace

import ai.grazie.model.llm.profile.LLMProfileID
import fleet.ai.common.prompts.chatActionModelId

/**
 * fullFormat defaults from name and shortFormat: name "lang" with shortFormat "kt" gives
 * lang='kt'.
 */
data class LlmExtractionRequest(
  val name: String,
  val motivation: String,
  val shortFormat: String,
  val instruction: String = "",
  val fullFormat: String = "$name='$shortFormat'",
  val readmeLimitForAnalyses: Int = 15,
  val model: LLMProfileID = chatActionModelId
)
