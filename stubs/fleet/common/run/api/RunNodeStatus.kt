// Stand-in for the host's run API: the status of a node of a run (a process, a launch step).
package fleet.common.run.api

import fleet.api.ExitStatus
import kotlinx.serialization.Serializable

@Serializable
sealed class RunNodeStatus {
  @Serializable
  data object Running : RunNodeStatus()

  /** The process ended, with its exit status. */
  @Serializable
  data class Finished(val exitStatus: ExitStatus) : RunNodeStatus()

  /** The run stopped without its process ending by itself. */
  @Serializable
  data object Aborted : RunNodeStatus()

  companion object {
    val aborted: RunNodeStatus get() = Aborted
  }
}
