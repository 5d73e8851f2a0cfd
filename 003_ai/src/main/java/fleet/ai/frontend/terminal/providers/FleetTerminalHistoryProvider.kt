/*
 * Turns the terminal's captured execution units into command history entries, keeping only
 * finished ones and splitting their output by exit code.
 */
package fleet.ai.frontend.terminal.providers

import ai.grazie.code.exec.model.HistoryEntry
import ai.grazie.code.exec.model.TerminalHistoryProvider

import fleet.frontend.run.impl.terminal.TerminalContext
import fleet.frontend.run.impl.terminal.blocks.ExecutionUnitState

class FleetTerminalHistoryProvider(val context: TerminalContext) : TerminalHistoryProvider {
  /**
   * A null maxEntries means no limit; the first take keeps the first maxEntries finished units in
   * captured order, which are then reversed, e.g. finished A, B, C with limit 2 give B, A.
   */
  override fun history(maxEntries: Int?): List<HistoryEntry> =
    context.captureExecutionUnits()
      .filter { it.state is ExecutionUnitState.ExecutionFinished }
      .take(maxEntries ?: Int.MAX_VALUE)
      .mapNotNull {
        val state = it.state as? ExecutionUnitState.ExecutionFinished ?: return@mapNotNull null
        it to state
      }
      .map { (it, state) ->
        val exitCode = state.exitCode
        val outputString = (it.output ?: "")

        // The captured output is reported as stdout on success and as stderr otherwise
        HistoryEntry(
          it.command.toString(),
          if (exitCode == 0) outputString.toString() else "",
          if (exitCode != 0) outputString.toString() else "",
          exitCode
        )
      }
      .toList()
      .reversed()
      .take(maxEntries ?: Int.MAX_VALUE)
}
