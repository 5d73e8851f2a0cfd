// Stand-in for the host's run API (v2): why a launch step ended.
package fleet.workspace.run.api.v2

import fleet.api.ExitStatus

sealed class FinishReason {
  data class Exit(val exitStatus: ExitStatus) : FinishReason()

  data class Error(val error: Throwable) : FinishReason()
}
