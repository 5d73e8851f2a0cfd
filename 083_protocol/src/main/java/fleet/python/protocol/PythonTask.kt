/*
 * Serializable run task holding only an argument list, registered under the legacy "python-task"
 * type.
 */
package fleet.python.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

@Serializable
class PythonTask(val arguments: List<String>) : Task {
  companion object {
    val TYPE: TaskType = TaskType("python-task")
  }
}
