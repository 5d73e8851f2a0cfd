// Stand-in for the Go protocol's task that builds a Go application and runs it (fleet.go.protocol.GoAppTask).
package fleet.go.protocol

import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class GoAppTask(
  /** The `go` executable. */
  val goExecPath: String,
  /** What `go build` gets after its flags: packages, files, more flags. */
  val buildParams: List<String> = emptyList(),
  /** The arguments of the built application. */
  val runParams: List<String> = emptyList(),
) {
  companion object {
    /** A task that builds the application and runs it. */
    val TYPE: TaskType = TaskType("go-app")
    /** A task that builds the test binary and runs it. */
    val TEST_TYPE: TaskType = TaskType("go-test")
  }
}
