// Stand-in for the host's terminal orchestrator: a command a caller runs in a terminal, on demand, its steps and the output it runs in.
package fleet.frontend.run.api.terminal.orchestrator

import fleet.navigation.common.api.PtyOutput
import kotlinx.coroutines.flow.MutableStateFlow

class TerminalTask(val id: TerminalTaskId, val command: () -> String) : TerminalTaskValues() {
  val steps = MutableStateFlow<List<TerminalTaskStep>>(emptyList())
  var ptyOutput: PtyOutput? = null
    private set
  var isScheduled: Boolean = false
    private set

  val activeSteps: List<TerminalTaskStep> get() = steps.value.filter { it.state is TerminalTaskStepState.Active }

  /** Queues the command to run in [ptyOutput]; the host's terminal runs it, which this build does not have. */
  fun scheduleExecution(ptyOutput: PtyOutput) {
    this.ptyOutput = ptyOutput
    isScheduled = true
    steps.value = steps.value + TerminalTaskStep()
  }

  fun interruptExecution() {
    isScheduled = false
  }
}

val TerminalTask.isRunningOrScheduled: Boolean
  get() = isScheduled || steps.value.any { it.state is TerminalTaskStepState.Active && it.captureExecutionUnit()?.state !is fleet.frontend.run.impl.terminal.blocks.ExecutionUnitState.ExecutionFinished }
