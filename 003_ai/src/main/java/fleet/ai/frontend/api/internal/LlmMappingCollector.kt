/*
 * Converts each LLMStreamData into AiStreamData and forwards it; values whose conversion yields
 * null are dropped without error.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.data.stream.LLMStreamData
import kotlinx.coroutines.flow.FlowCollector

internal class LlmMappingCollector(
  private val downstream: FlowCollector<AiStreamData>
) : FlowCollector<LLMStreamData> {
  override suspend fun emit(value: LLMStreamData) {
    value.toAiStreamData()?.let { downstream.emit(it) }
  }
}
