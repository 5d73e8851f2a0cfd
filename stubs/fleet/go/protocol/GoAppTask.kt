// Stand-in for the Go protocol's task that builds a Go application and runs it (fleet.go.protocol.GoAppTask).
package fleet.go.protocol

import kotlinx.serialization.Serializable

@Serializable
data class GoAppTask(
  /** The `go` executable. */
  val goExecPath: String,
  /** What `go build` gets after its flags: packages, files, more flags. */
  val buildParams: List<String> = emptyList(),
  /** The arguments of the built application. */
  val runParams: List<String> = emptyList(),
)
