package fleet.go.workspace

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

/**
 * Runs a built Go executable under the dlv debugger, which prints the address its API server listens at.
 */
@Serializable
data class DlvExecTask(
  val executablePath: String,
  val args: List<String>,
) : Task {
  companion object {
    val TYPE: TaskType = TaskType("go-dlv-exec")
  }
}
