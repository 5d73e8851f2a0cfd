// Stand-in for the host's run API (v2): where a launcher and its modifiers run a launch step; processes it starts write to the step's output and observers.
package fleet.workspace.run.api.v2

import fleet.api.ExitStatus
import fleet.common.run.api.v2.LaunchStepEntity
import fleet.workspace.run.api.pty.PtyProcessInfo
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

class CliTaskLauncherScope<L>(
  val launchStepEntity: LaunchStepEntity<L>,
  internal val observers: List<PtyOutputObserver>,
  internal val processInfoState: MutableStateFlow<List<PtyProcessInfo>>,
  scope: CoroutineScope,
) : CoroutineScope by scope {
  val statusHandler: TaskStatusHandler = TaskStatusHandler()

  /** Completed once the launcher has returned. */
  val completionSignal: CompletableJob = Job()

  /** How the last process this step ran ended. */
  @Volatile
  internal var lastExitStatus: ExitStatus = ExitStatus(0)
}
