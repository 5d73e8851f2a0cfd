/*
 * Wraps an upstream flow so collectors receive every item except text chunks whose content is
 * empty.
 */
package fleet.ai.frontend.api.internal

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NonEmptyTextFlow(private val upstream: Flow<AiStreamData>) : Flow<AiStreamData> {
  override suspend fun collect(collector: FlowCollector<AiStreamData>) {
    upstream.collect(NonEmptyTextCollector(collector))
  }
}
