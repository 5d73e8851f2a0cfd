/*
 * Adapts an upstream LLMStreamData flow into AiStreamData lazily: each collect runs the upstream
 * once through a mapping collector.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.data.stream.LLMStreamData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LlmMappedFlow(private val upstream: Flow<LLMStreamData>) : Flow<AiStreamData> {
  override suspend fun collect(collector: FlowCollector<AiStreamData>) {
    upstream.collect(LlmMappingCollector(collector))
  }
}
