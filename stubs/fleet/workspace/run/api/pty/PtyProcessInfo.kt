// Stand-in for the host's run API: a process started in a launch step's terminal: its pid, command line and end.
package fleet.workspace.run.api.pty

import fleet.api.ExitStatus
import kotlinx.coroutines.Deferred

data class PtyProcessInfo(val pid: Int, val command: String, val args: List<String>, val exitStatus: Deferred<ExitStatus>)
