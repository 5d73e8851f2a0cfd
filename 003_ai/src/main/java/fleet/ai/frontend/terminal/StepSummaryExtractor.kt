/*
 * Maps a terminal task step to the summary stored under TaskSummaryKey, possibly null.
 */
package fleet.ai.frontend.terminal

import fleet.frontend.run.api.terminal.orchestrator.TerminalTaskStep

internal object StepSummaryExtractor: (TerminalTaskStep) -> String? {
  override fun invoke(it: TerminalTaskStep): String? = it.get(TaskSummaryKey)
}
