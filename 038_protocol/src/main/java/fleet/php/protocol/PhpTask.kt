/*
 * Declares a serializable run task that carries only a list of argument strings, registered under
 * the "php-task" task type.
 */
package fleet.php.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class PhpTask(
  val arguments: List<String>,
) : Task {
  companion object {
    val TYPE: TaskType = TaskType("php-task")
  }
}
