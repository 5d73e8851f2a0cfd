/*
 * Serializable Flask run task whose target may be null and whose arguments default to empty,
 * registered as flask for the legacy and v2 types.
 */
package fleet.python.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.protocol.run.v2.TaskTypeId
import kotlinx.serialization.Serializable

@Serializable
data class FlaskTask(
  val target: String? = null,
  val arguments: List<String> = listOf(
  )) : Task {

  companion object {

    val LEGACY_TYPE: TaskType = TaskType("flask")

    val TYPE: fleet.protocol.run.v2.TaskType<FlaskTask> = fleet.protocol.run.v2.TaskType(TaskTypeId("flask"), serializer())

  }

}
