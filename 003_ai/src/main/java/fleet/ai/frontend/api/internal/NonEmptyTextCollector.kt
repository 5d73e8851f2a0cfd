package fleet.ai.frontend.api.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * Dropping is decided per item, so the items that remain keep their upstream order.
 */
internal class NonEmptyTextCollector(
  private val downstream: FlowCollector<AiStreamData>,
) : FlowCollector<AiStreamData> {
  override suspend fun emit(value: AiStreamData) {
    // Only empty text chunks are dropped; everything else passes through.
    if (value !is AiStreamData.Text || value.content.isNotEmpty()) {
      downstream.emit(value)
    }
  }
}
