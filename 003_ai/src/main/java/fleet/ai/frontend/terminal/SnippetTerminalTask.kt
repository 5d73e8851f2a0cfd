/*
 * Summarizes the output of terminal steps started from chat snippets with an LLM and may send a
 * hidden follow-up request to the chat. For each chat and each of its snippets,
 * snippetTerminalTaskWorker collects the orchestrator's steps for the snippet's execution id.
 * calculateSummary waits for each step to exit, captures its output and asks a cheap model for a
 * summary. The summary is stored on the step under TaskSummaryKey. scheduleMessageExplanation then
 * waits until the assistant tab is idle and sends the follow-up request. The EMPTY sentinel marks
 * a missing summary, and the summary getters hide it.
 */
package fleet.ai.frontend.terminal

import com.jetbrains.rhizomedb.entities

import fleet.ai.common.MessagePresentation
import fleet.ai.common.Prompt
import fleet.ai.common.prompt
import fleet.ai.common.prompts.cheapActionModelId
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.requestLlmSync
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.messages
import fleet.frontend.run.api.terminal.orchestrator.TerminalOrchestrator
import fleet.frontend.run.api.terminal.orchestrator.TerminalTask
import fleet.frontend.run.api.terminal.orchestrator.TerminalTaskId
import fleet.frontend.run.api.terminal.orchestrator.TerminalTaskKey
import fleet.frontend.run.api.terminal.orchestrator.TerminalTaskStep
import fleet.frontend.run.api.terminal.orchestrator.TerminalTaskStepState
import fleet.frontend.run.api.terminal.orchestrator.awaitExitCode
import fleet.frontend.run.api.terminal.orchestrator.findTerminalTask
import fleet.frontend.run.api.terminal.orchestrator.terminalOrchestrator
import fleet.frontend.run.impl.terminal.blocks.CapturedExecutionUnit
import fleet.frontend.run.impl.terminal.blocks.ExecutionUnitState
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.WorkerEntity
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.first
import fleet.kernel.rete.get
import fleet.kernel.rete.collect
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.lookup
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.queryOf
import fleet.kernel.rete.withMatch
import fleet.kernel.rete.WithMatchResult
import fleet.util.UID
import fleet.util.logging.KLogger
import fleet.util.logging.logger

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.count
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch

/**
 * Used when a task has several active steps; the user text then holds the per-step summaries, not
 * the raw output.
 */
private val MetaSummarizationSystemPrompt: String = buildString {
  appendLine("You are a terminal output summarizer. " +
               "Output contains multiple steps. You given the summary of each step.")
  appendCommonSummarizationInstructions()
}

private val SummarizationSystemPrompt: String = buildString {
  appendLine("You are a terminal output summarizer. " +
               "You given the command and its output.")
  appendCommonSummarizationInstructions()
}

/**
 * The value is either a model reply or the exact EMPTY instance.
 */
internal val TaskSummaryKey: TerminalTaskKey<String> = TerminalTaskKey<String>("ai/task-summary")

/**
 * The getters compare by reference (!==), so only this instance is filtered out; an equal string
 * built elsewhere would still be returned.
 */
private const val EMPTY = "<empty>"

/**
 * Null when the snippet has no message, the message has no parent chat, or the chat has no task
 * with this execution id.
 */
val AiChatSnippetEntity.terminalTask: TerminalTask?
  get() = chatMessage?.parentChat?.findTerminalTask(executionId)

/**
 * Null both when no summary is stored and when the stored value is the EMPTY sentinel.
 */
val TerminalTaskStep.summary: String?
  get() = get(TaskSummaryKey).takeIf { it !== EMPTY }

val TerminalTask.summary: String?
  get() = get(TaskSummaryKey).takeIf { it !== EMPTY }

fun ContributionScope.chatTerminalWorkers(pluginScope: PluginScope) {
  // One orchestrator instance is shared by the two workers that read terminal steps.
  val orchestrator = terminalOrchestrator()
  shellScriptNameWorker()
  snippetTerminalTaskWorker(pluginScope, orchestrator)
  chatPrimaryTerminalWorker(pluginScope, orchestrator)
}

/**
 * Each snippet's terminal task is keyed by its entity id, so the worker and the terminalTask
 * getter find the same task.
 */
internal val AiChatSnippetEntity.executionId: TerminalTaskId
  get() = TerminalTaskId(eid.toString())

suspend fun scheduleMessageExplanation(step: TerminalTaskStep, chat: AiChatEntity, snippet: AiChatSnippetEntity, summary: String) {
  // 130 means the command was interrupted (SIGINT)
  if(step.awaitExitCode() == 130) return
  // Prefers a tab already linked to the chat and otherwise falls back to a query lookup of the
  // tab.
  val aiAssistantTab = AiAssistantTabEntity.Chat.entities(chat).firstOrNull() ?: run {
    queryOf(chat).lookup(AiAssistantTabEntity.Chat).first()
  }

  withNoCurrentRequest(aiAssistantTab) { aiAssistantTab ->
    val lastMessage = chat.messages().findLast { it.hidden.not() }

    // The hidden check skips earlier hidden follow-ups, so a request goes out only if nothing
    // visible was posted after the snippet's message.
    if (lastMessage == snippet.chatMessage) {
      aiAssistantTab.sendChannel.send(AiChatCommand.NewRequest(
        userInput = buildUserMessageAfterShellScriptFinished(step.captureExecutionUnit()?.let { toUserPrompt(it) } ?: "", summary),
        presentation = MessagePresentation.Hidden
      ))
    }
  }
}

/**
 * A stored summary is reused, so a step seen again is not re-summarized. The summary's lifetime is
 * bound to pluginScope. A failure on one step is logged and does not stop collecting later steps.
 */
fun ContributionScope.snippetTerminalTaskWorker(pluginScope: PluginScope, orchestrator: TerminalOrchestrator): WorkerEntity = worker("snippet-terminal-task") {
  AiChatEntity.each().launchOnEach { chat ->
    queryOf(chat).get(AiChatEntity.SnippetsAttr).collect { snippet ->
      launch {
        val executionId = snippet.executionId
        orchestrator.steps(executionId).collect { step ->
          try {
            val summary = step.summary ?: step.calculateSummary().also {
              logger.debug(chat.uid) {
                "calculated summary to $step to chat ${chat.uid}, summary = $it"
              }
            }
            step.set(TaskSummaryKey, summary) {
              bound(pluginScope)
            }
            logger.debug(chat.uid) {
              "scheduling explanation for $step, chat ${chat.uid}"
            }
            scheduleMessageExplanation(step, chat, snippet, summary)
          } catch (cancellationException: CancellationException) {
            throw cancellationException
          } catch (ex: Exception) {
            logger.error(chat.uid) {
              "Failed (execution id = $executionId) when requesting summarization for $step, chat ${chat.uid} with error $ex"
            }
          }
        }
      }
    }
  }
}

/**
 * Returns EMPTY when nothing can be captured or the LLM request fails (getOrNull gives null).
 */
internal suspend fun TerminalTaskStep.calculateSummary(): String {
  // wait for the step to finish before capturing its output
  awaitExitCode()
  val unit = captureExecutionUnit()
  if (unit == null) {
    return EMPTY
  }
  val userMessage = toUserPrompt(unit)
  val prompt = buildSummarizationPrompt(userMessage)
  return requestLlmSync(prompt).getOrNull() ?: EMPTY
}

/**
 * With exactly one active step, the step's stored summary is returned, and this throws if it is
 * not stored yet. With zero or several steps, a meta-summary is requested; for zero steps the user
 * text is empty.
 */
internal suspend fun TerminalTask.calculateSummary(): String {
  val activeSteps = activeSteps
  val singleStep = activeSteps.singleOrNull()
  return if (singleStep != null) {
    requireNotNull(singleStep[TaskSummaryKey]) {
      "Step $singleStep summary not ready"
    }
  }
  else {
    val prompt = buildMetaSummarizationPrompt(activeSteps)
    requestLlmSync(prompt).getOrNull() ?: EMPTY
  }
}

/**
 * Runs [body] on the tab once it has no current request; repeats while the match gets invalidated before [body] completes.
 */
private suspend fun withNoCurrentRequest(
  aiAssistantTabEntity: AiAssistantTabEntity,
  body: suspend CoroutineScope.(AiAssistantTabEntity) -> Unit,
) {
  // takeWhile keeps consuming matches only while withMatch reports Failure (the match was
  // invalidated mid-body). It stops after the first Success, and count() just drives the flow to
  // that point.
  queryOf(aiAssistantTabEntity)
    .filter { it.currentRequest == null }
    .matchesFlow()
    .takeWhile { match ->
      val result = match.withMatch { aiAssistantTab -> body(aiAssistantTab) }
      result is WithMatchResult.Failure
    }
    .count()
}

private suspend fun buildMetaSummarizationPrompt(steps: List<TerminalTaskStep>): Prompt {
  // Temperature 0.0 keeps replies as repeatable as the model allows.
  return prompt(cheapActionModelId, "summarize shell script output using steps summary", temperature = 0.0) {
    system(MetaSummarizationSystemPrompt)
    user(toUserPrompt(steps))
  }
}

private suspend fun buildSummarizationPrompt(userMessage: String): Prompt {
  return prompt(cheapActionModelId, "summarize shell script output", temperature = 0.0) {
    system(SummarizationSystemPrompt)
    user(userMessage)
  }
}

/**
 * Shared by both system prompts so single-step and meta summaries follow the same length rules.
 */
private fun StringBuilder.appendCommonSummarizationInstructions() {
  appendLine("Provide ONLY a meaningful short summary for ENTIRE terminal execution.")
  appendLine("Try to make summary as short AS POSSIBLE.")
  appendLine("For example, 'Successfully installed 70 dependencies' or 'The server failed to start because the Missing script'")
}

/**
 * Throws unless every step is Active with an ExecutionFinished state. Steps are numbered from 0,
 * and a missing summary prints as "null".
 */
private fun toUserPrompt(steps: List<TerminalTaskStep>): String {
  return buildString {
    steps.forEachIndexed { i, step ->
      val unit = (step.state as? TerminalTaskStepState.Active)?.state as? ExecutionUnitState.ExecutionFinished ?: error("Step $step not finished")
      appendLine("[Step $i]:")
      appendLine("Command: ${unit.command}")
      appendLine("Exit code: ${unit.exitCode}")
      appendLine("Summary: ${step[TaskSummaryKey]}")
    }
  }
}

/**
 * Only the last 3000 characters of output are sent. For example, a 5000-character output keeps
 * characters 2000 through 4999. The exit-code line is omitted while the unit has not finished.
 */
private fun toUserPrompt(unit: CapturedExecutionUnit): String {
  return buildString {
    appendLine("[Command]: ${unit.command}")
    val exitCode = (unit.state as? ExecutionUnitState.ExecutionFinished)?.exitCode
    if (exitCode != null) {
      appendLine("[ExitCode]: $exitCode")
    }
    appendLine("[Command output]:")
    appendLine("```")
    append(unit.output?.takeLast(3000) ?: "")
    appendLine("```")
  }
}

/**
 * The short summary comes before the raw command output, so the model reads the description first.
 */
private fun buildUserMessageAfterShellScriptFinished(commandOutput: String, description: String): String {
  return buildString {
    appendLine("Terminal command suggest by you in previous message is finished.")
    appendLine("If it's failed – provide information how problem can be fixed.")
    appendLine("If it's succeed – suggest next one terminal command.")
    appendLine("Short output description: $description")
    appendLine(commandOutput)
  }
}

/**
 * Created on first use, so no logger is built until something is logged.
 */
internal val logger: KLogger by lazy { logger<ContributionScope>() }

/**
 * The level is checked before msg is invoked, so the message lambda never runs when error logging
 * is off.
 */
private fun KLogger.error(chatUid: UID, snippetIdentity: Int? = null, msg: () -> Any?) {
  if (logger.isErrorEnabled) {
    logger.error(snippetTaskMessage(chatUid, snippetIdentity, msg))
  }
}

internal fun KLogger.debug(chatUid: UID, snippetIdentity: Int? = null, msg: () -> Any?) {
  if (logger.isDebugEnabled) {
    logger.debug(snippetTaskMessage(chatUid, snippetIdentity, msg))
  }
}

/**
 * For example, uid U with snippet 5 gives "[U, 5]: text", and without a snippet it gives "[U]:
 * text".
 */
private fun snippetTaskMessage(chatUid: UID, snippetIdentity: Int? = null, msg: () -> Any?): String {
  val prefix = snippetIdentity?.let { snippetIdentity ->
    "[$chatUid, $snippetIdentity]"
  } ?: "[$chatUid]"
  return "$prefix: ${msg()}"
}
