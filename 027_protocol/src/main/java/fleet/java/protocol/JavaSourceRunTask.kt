/*
 * Describes a task that runs a single Java source file, carrying a list of options and a list of
 * program arguments, both empty by default, serialized with kotlinx.serialization.
 */
package fleet.java.protocol

import fleet.protocol.run.RunRelativeFilePathKind
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.protocol.run.v2.TaskTypeId
import fleet.schema.protocol.ConfigSchema
import kotlinx.serialization.Serializable

@Serializable
data class JavaSourceRunTask(
  @ConfigSchema(RunRelativeFilePathKind::class) val sourceFile: String,
  val options: List<String> = emptyList(),
  val args: List<String> = emptyList()
) : Task {
  companion object {
    val LEGACY_TYPE: TaskType = TaskType("java-source-run")
    /**
     * The legacy and v2 task types share the same id string, so one id names this task under both
     * type schemes; the v2 type is bound to this class's generated serializer.
     */
    val TYPE: fleet.protocol.run.v2.TaskType<JavaSourceRunTask> = fleet.protocol.run.v2.TaskType(TaskTypeId("java-source-run"), serializer(), null)
  }
}
