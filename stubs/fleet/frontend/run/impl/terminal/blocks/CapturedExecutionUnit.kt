// Stand-in for the host's terminal: one command of a shell as captured from its output, with what it printed.
package fleet.frontend.run.impl.terminal.blocks

data class CapturedExecutionUnit(
  val command: CharSequence,
  val output: CharSequence?,
  val state: ExecutionUnitState?,
  val commandOffset: Int?,
) {
  /** The command line and its output as the terminal shows them. */
  val text: String get() = listOfNotNull(command, output).joinToString("\n")
}
