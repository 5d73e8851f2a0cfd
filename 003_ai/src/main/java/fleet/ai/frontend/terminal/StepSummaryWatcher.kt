/*
 * Runs per-step summary work over a query of terminal task steps, tagging debug logs with the chat
 * and snippet ids.
 */
package fleet.ai.frontend.terminal

import fleet.frontend.run.api.terminal.orchestrator.TerminalTaskStep
import fleet.frontend.run.api.terminal.orchestrator.TerminalTaskStepState
import fleet.frontend.run.api.terminal.orchestrator.awaitExitCode
import fleet.kernel.rete.Query
import fleet.kernel.rete.launchOnEach
import fleet.util.UID

internal class StepSummaryWatcher(
  private val stepsQuery: Query<TerminalTaskStep>,
  private val chatUid: UID,
  private val snippetIdentity: Int,
) {
  // For every step: wait until it exits, then store its summary on the step.
  suspend fun watch() {
    stepsQuery.launchOnEach { step ->
      step.awaitExitCode()
      val summary = step.calculateSummary()
      step.set(TaskSummaryKey, summary)
      // Outside Active state, the step is named <unknown_ plus its string form instead of its
      // execution unit.
      logger.debug(chatUid, snippetIdentity) {
        "Summary for step ${(step.state as? TerminalTaskStepState.Active)?.executionUnit ?: "<unknown_$step>"} ready: ${step.get(TaskSummaryKey)}"
      }
    }
  }
}
