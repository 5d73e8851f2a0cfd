// Stand-in for the host's terminal orchestrator: a step of a task, waiting for its turn or running as a command of the shell.
package fleet.frontend.run.api.terminal.orchestrator

import fleet.frontend.run.impl.terminal.blocks.ExecutionUnitIndex
import fleet.frontend.run.impl.terminal.blocks.ExecutionUnitState

sealed class TerminalTaskStepState {
  data object Scheduled : TerminalTaskStepState()

  data class Active(val executionUnit: ExecutionUnitIndex, val state: ExecutionUnitState) : TerminalTaskStepState()
}
