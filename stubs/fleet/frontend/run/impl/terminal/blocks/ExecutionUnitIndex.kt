// Stand-in for the host's terminal: the number of a command in the output of a shell.
package fleet.frontend.run.impl.terminal.blocks

data class ExecutionUnitIndex(val index: Int)
