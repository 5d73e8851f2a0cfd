// Stand-in for the host's run API (v2): where the output observers of a launch step are made, with the processes the step has started; its coroutines end with the step.
package fleet.workspace.run.api.v2

import fleet.common.run.api.v2.LaunchStepEntity
import fleet.workspace.run.api.pty.PtyProcessInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class OutputObserverScope<L>(
  val launchStepEntity: LaunchStepEntity<L>,
  val processInfoState: StateFlow<List<PtyProcessInfo>>,
  scope: CoroutineScope,
) : CoroutineScope by scope
