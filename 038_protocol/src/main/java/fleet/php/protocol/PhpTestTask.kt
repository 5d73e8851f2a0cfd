/*
 * Declares a serializable test task holding an argument list and an optional phpUnitExecutable
 * path, which is schema-typed as relative to the run root and null when omitted.
 */
package fleet.php.protocol

import fleet.protocol.run.RunRelativeExecutablePathKind
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.protocol.run.v2.TaskTypeId
import fleet.schema.protocol.ConfigSchema
import kotlinx.serialization.Serializable

@Serializable
data class PhpTestTask(
  // Path should be relative to run root
  @ConfigSchema(type = RunRelativeExecutablePathKind::class)
  val phpUnitExecutable: String? = null,
  val arguments: List<String>,
) : Task {
  companion object {
    val LEGACY_TYPE: TaskType = TaskType("php-test")
    /**
     * Reuses the "php-test" id of LEGACY_TYPE, but the v2 type also pairs that id with this
     * class's generated serializer.
     */
    val TYPE: fleet.protocol.run.v2.TaskType<PhpTestTask> =
      fleet.protocol.run.v2.TaskType(TaskTypeId("php-test"), serializer())
  }
}
