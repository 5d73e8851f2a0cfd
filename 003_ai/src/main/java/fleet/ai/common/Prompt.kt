/*
 * Carries one model request as immutable data: messages and model profile plus optional trimming
 * data, lazily supplied function tools, temperature, schema and a function-call limit defaulting
 * to 3.
 */
package fleet.ai.common

import ai.grazie.model.llm.profile.LLMProfileID
import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.frontend.api.internal.AiChatMessage

data class Prompt(
  val model: LLMProfileID,
  val messages: List<AiChatMessage>,
  val purpose: String,
  val trimmingInformation: Map<AiChatMessage, PromptTrimmingInformation> = emptyMap(),
  val functions: () -> List<AiFunctionTool<*>> = { emptyList() },
  val temperature: Double? = null,
  val maximumFunctionCalls: Int = DefaultMaximumFunctionCalls,
  val schema: ResponseSchema? = null,
  val predictedOutput: PredictedOutput? = null,
) {
  companion object {
    const val DefaultMaximumFunctionCalls = 3
  }

  // Null when messages is empty or when its last message has no trimming entry.
  fun lastTrimInfo(): PromptTrimmingInformation? {
    return messages.lastOrNull()?.let {
      trimmingInformation[it]
    }
  }
}
