// Stand-in for the host's terminal: the state of one command of a shell, typed at the prompt, running or done.
package fleet.frontend.run.impl.terminal.blocks

import fleet.api.ProtocolPath

sealed class ExecutionUnitState {
  abstract val workingDirectory: ProtocolPath?

  data class ShellInput(override val workingDirectory: ProtocolPath?) : ExecutionUnitState()

  data class ExecutionInProgress(val command: CharSequence, override val workingDirectory: ProtocolPath?) : ExecutionUnitState()

  data class ExecutionFinished(val command: CharSequence, val exitCode: Int, override val workingDirectory: ProtocolPath?) : ExecutionUnitState()
}
