package fleet.ai.frontend.api.workspace

import ai.grazie.model.llm.profile.LLMProfileID
import fleet.ai.common.prompts.chatActionModelId

/**
 * promptFormat defaults from name and propertiesFormat: name "lang" with propertiesFormat "kt" gives
 * lang='kt'.
 */
data class LlmExtractionRequest(
  val name: String,
  val actionName: String,
  val propertiesFormat: String,
  val promptAddition: String = "",
  val promptFormat: String = "$name='$propertiesFormat'",
  val readmeLimitForAnalyses: Int = 15,
  val modelId: LLMProfileID = chatActionModelId
)
