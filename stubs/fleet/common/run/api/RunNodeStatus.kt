// Stand-in for the host's run API: the status of a node of a run (a process, a launch step).
package fleet.common.run.api

import kotlinx.serialization.Serializable

@Serializable
sealed class RunNodeStatus {
  @Serializable
  data object Running : RunNodeStatus()
}
