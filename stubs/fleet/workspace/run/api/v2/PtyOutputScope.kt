// Stand-in for the host's run API (v2): a launcher's hold on its step's terminal: what it writes there ([ptyOutput]) and the processes it reports.
package fleet.workspace.run.api.v2

import fleet.common.run.api.v2.LaunchStepEntity
import fleet.workspace.run.api.pty.PtyProcessInfo
import kotlinx.coroutines.CoroutineScope

class PtyOutputScope<L, O : PtyOutputObserver>(
  internal val launcherScope: CliTaskLauncherScope<L>,
  val ptyOutput: O,
  scope: CoroutineScope,
) : CoroutineScope by scope {
  val launchStepEntity: LaunchStepEntity<L> get() = launcherScope.launchStepEntity

  /** Tells the step's output observers of a process started in the terminal. */
  fun sendProcessInfo(processInfo: PtyProcessInfo) {
    launcherScope.processInfoState.value += processInfo
  }
}
