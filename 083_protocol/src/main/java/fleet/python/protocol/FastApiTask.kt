/*
 * Serializable FastAPI run task holding module, application and arguments; both companion types
 * register it under the id fastapi.
 */
package fleet.python.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.protocol.run.v2.TaskTypeId
import kotlinx.serialization.Serializable

@Serializable
data class FastApiTask(
  val module: String,
  val application: String,
  val arguments: List<String> = listOf(
  )) : Task {

  companion object {

    val LEGACY_TYPE: TaskType = TaskType("fastapi")

    /**
     * Binds the v2 id to the generated serializer, so stored tasks decode back into FastApiTask.
     */
    val TYPE: fleet.protocol.run.v2.TaskType<FastApiTask> = fleet.protocol.run.v2.TaskType(TaskTypeId("fastapi"), serializer())

  }

}
