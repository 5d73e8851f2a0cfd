// Stand-in for the host's terminal: a running shell of a terminal tab, its machine, its commands and its input.
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.Entity
import fleet.api.Os
import fleet.frontend.run.impl.terminal.blocks.CapturedExecutionUnit

interface TerminalContext {
  val os: Os
  val shellName: ShellName
  val tabEntity: Entity

  /** The commands run so far, newest first. */
  fun captureExecutionUnits(): List<CapturedExecutionUnit>

  suspend fun sendInput(text: String)

  data class ShellName(val name: String)
}
