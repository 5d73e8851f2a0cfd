// Stands in for the host run protocol's task that runs a command line: an executable and its arguments.
package fleet.protocol.run

import fleet.api.FileAddress
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class CommandLineTask(val executable: String, val args: List<String>) : Task {
  /** This task as a RunTask filed under TYPE, run in workingDir with environment after dependencies. */
  fun toRunTask(id: String, workingDir: FileAddress, environment: Map<String, String>, dependencies: List<RunTask>): RunTask =
    RunTask(id, TYPE, workingDir, Json.encodeToJsonElement(serializer(), this), environment, dependencies = dependencies)

  companion object {
    val TYPE: TaskType = TaskType("command-line")
  }
}
