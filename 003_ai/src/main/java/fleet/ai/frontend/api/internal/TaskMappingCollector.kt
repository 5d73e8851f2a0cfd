/*
 * Converts each TaskStreamData into AiStreamData and forwards it downstream; values that map to
 * null are dropped without error.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.task.data.TaskStreamData
import kotlinx.coroutines.flow.FlowCollector

internal class TaskMappingCollector(
  private val downstream: FlowCollector<AiStreamData>,
) : FlowCollector<TaskStreamData> {
  override suspend fun emit(value: TaskStreamData) {
    value.toAiStreamData()?.let { downstream.emit(it) }
  }
}
