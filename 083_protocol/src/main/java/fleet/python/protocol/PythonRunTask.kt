/*
 * Serializable config for running Python: an optional script file, an optional module name and an
 * argument list, registered as "python" under both the legacy and v2 task types.
 */
package fleet.python.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.protocol.run.v2.TaskTypeId
import fleet.schema.protocol.ConfigSchema
import kotlinx.serialization.Serializable

@Serializable
data class PythonRunTask(
  @ConfigSchema(PyFilePath::class)
  @ConfigSchema.ProvideForOptional
  val file: String? = null,
  val module: String? = null,
  @ConfigSchema.ProvideForOptional
  val arguments: List<String> = emptyList(),
) : Task {
  companion object {
    val LEGACY_TYPE: TaskType = TaskType("python")
    /**
     * Pairs the id with this class's generated serializer so v2 task configs decode into it.
     */
    val TYPE: fleet.protocol.run.v2.TaskType<PythonRunTask> = fleet.protocol.run.v2.TaskType(TaskTypeId("python"), serializer())
  }
}
