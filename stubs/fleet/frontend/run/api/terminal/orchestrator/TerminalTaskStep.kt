// Stand-in for the host's terminal orchestrator: one run of a task's command, its state and what it printed.
package fleet.frontend.run.api.terminal.orchestrator

import fleet.frontend.run.impl.terminal.blocks.CapturedExecutionUnit
import fleet.frontend.run.impl.terminal.blocks.ExecutionUnitIndex
import fleet.frontend.run.impl.terminal.blocks.ExecutionUnitState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull

class TerminalTaskStep : TerminalTaskValues() {
  val stateFlow = MutableStateFlow<TerminalTaskStepState>(TerminalTaskStepState.Scheduled)
  val unitFlow = MutableStateFlow<CapturedExecutionUnit?>(null)

  val state: TerminalTaskStepState get() = stateFlow.value

  /** What the step's command printed so far, or null before it runs. */
  fun captureExecutionUnit(): CapturedExecutionUnit? = unitFlow.value
}

val TerminalTaskStep.executionUnit: ExecutionUnitIndex? get() = (state as? TerminalTaskStepState.Active)?.executionUnit

/** Waits until the step's command is done and answers its exit code. */
suspend fun TerminalTaskStep.awaitExitCode(): Int =
  stateFlow.filterIsInstance<TerminalTaskStepState.Active>().mapNotNull { (it.state as? ExecutionUnitState.ExecutionFinished)?.exitCode }.first()
