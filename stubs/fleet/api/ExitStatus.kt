// Stand-in for the host platform's exit status of a process: its exit code.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class ExitStatus(val exitCode: Int) {
  companion object {
    /** The end of a run that had no process of its own (it failed before one started). */
    val Other: ExitStatus = ExitStatus(-1)
  }
}

val ExitStatus.isSuccess: Boolean get() = exitCode == 0
