/*
 * Binds a chat snippet to a terminal task and suspends until the task's active steps stop
 * producing null extracted values, then stores a task summary. The orchestrator gets the trimmed
 * snippet text as the command. A dispose hook invokes a SnippetProcessingLauncher with the
 * captured ids. One distinct query of active steps feeds both a background StepSummaryWatcher and
 * a counting loop over StepSummaryExtractor results.
 */
package fleet.ai.frontend.terminal

import andel.text.charSequence
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.frontend.run.api.terminal.orchestrator.TerminalOrchestrator
import fleet.frontend.run.api.terminal.orchestrator.TerminalTask
import fleet.frontend.run.api.terminal.orchestrator.associateTerminalTask
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.rete.distinct
import fleet.kernel.rete.map
import fleet.kernel.rete.queryMany
import fleet.kernel.rete.tokenSetsFlow
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch

suspend fun CoroutineScope.runSnippetTerminalTask(
  chatUid: UID,
  pluginScope: PluginScope,
  orchestrator: TerminalOrchestrator,
  chat: AiChatEntity,
  snippet: AiChatSnippetEntity,
) {
  val snippetID: Int = snippet.identity
  logger.debug(chatUid, snippetID) { "Snippet terminal task started" }

  // Read once up front, so the dispose callback and the task association share this value.
  val executionID = snippet.executionId

  snippet.onDispose(pluginScope) {
    SnippetProcessingLauncher(pluginScope, chatUid, snippetID, chat, executionID)()
  }

  // associate a terminal task with the snippet
  val task: TerminalTask =
    orchestrator.associateTerminalTask(chat, executionID) {
      // Surrounding whitespace is stripped, so a snippet holding "  ls -la\n" yields the command
      // "ls -la".
      snippet.document
        .text
        .view()
        .charSequence()
        .trim()
        .toString()
        .also { terminalCommand ->
          logger.debug(chatUid, snippetID) { "Snippet terminal command calculated: $terminalCommand" }
        }
    }

  logger.debug(chatUid, snippetID) { "Snippet terminal task associated" }

  // observe all command execution steps
  val activeStepsQuery = queryMany { task.activeSteps.toSet() }.distinct()
  // The watcher runs as a child of the receiver scope and is not cancelled when this function
  // returns.
  launch {
    StepSummaryWatcher(activeStepsQuery, chatUid, snippetID).watch()
  }

  // wait until no step is left without a summary, then calculate a summary and save it
  val observeStepsFlow =
    activeStepsQuery
      .map(StepSummaryExtractor)

  // Net count of null-valued tokens: retractions subtract and assertions add.
  var currentSnippetCount: Int = 0
  observeStepsFlow
    .tokenSetsFlow()
    .takeWhile { tokenSet ->
      val nonProperties = tokenSet.retracted.filter { it.value == null }.count()
      currentSnippetCount -= nonProperties
      val nonPropertiesAsserted = tokenSet.asserted.filter { it.value == null }.count()
      currentSnippetCount += nonPropertiesAsserted
      // Example: a set asserting two nulls gives 2 and the wait continues; a later set retracting
      // both gives 0 and ends it. If the first set asserts none, the wait ends at once.
      currentSnippetCount != 0
    }
    .collect {
      // nothing to do here - we're only waiting until the counter drops to zero
    }

  val taskSummary = task.calculateSummary()

  // Stored on the task under TaskSummaryKey, where the log below reads it back.
  task[TaskSummaryKey] = taskSummary

  logger.debug(chatUid, snippetID) { "Summary for snippet ready: ${task[TaskSummaryKey]}" }
}
