/*
 * Defines the chat actions that run or stop a snippet's shell script, copy its output, open its
 * pty output in a terminal view and paste it into a terminal, along with helpers that send a
 * script to a terminal and collect its output. Terminal lookup first tries the most recently
 * focused terminal view and keeps it only if it still exists and its first execution unit is not
 * in progress. Otherwise it opens a new terminal at the first working-directory candidate. A
 * worker names unnamed snippets that have a terminal task by asking a cheap model and storing the
 * reply in a change.
 */
package fleet.ai.frontend.terminal

import com.jetbrains.rhizomedb.takeIfExists

import fleet.ai.common.prompt
import fleet.ai.common.prompts.cheapActionModelId
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.actions.AiDataKeys
import fleet.ai.frontend.api.requestLlmSync
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.settings.aiShellScriptRunnerEnabled
import fleet.frontend.clipboard.putToClipboard
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedView
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.show
import fleet.frontend.layout.window
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.run.api.terminal.orchestrator.executionUnit
import fleet.frontend.run.api.terminal.orchestrator.isRunningOrScheduled
import fleet.frontend.run.impl.terminal.terminalWorkingDirCandidates
import fleet.frontend.run.impl.terminal.TerminalTabEntity
import fleet.frontend.run.impl.terminal.blocks.CapturedExecutionUnit
import fleet.frontend.run.impl.terminal.blocks.ExecutionUnitState
import fleet.frontend.run.impl.terminal.terminalContext
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.saga
import fleet.kernel.waitForNotNull
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.kernel.withEntities
import fleet.navigation.common.api.TerminalLocation
import fleet.navigation.common.api.terminalViewTypeId

import andel.text.charSequence

import elnovia.model.CommonDataKeys
import elnovia.model.buildAction

import kotlinx.coroutines.launch

fun runShellScriptInTerminalAction() = buildAction(AiActionIds.toggleShellScriptInTerminal, "Toggle Shell Script") {
  val chatTabDataKey = required(AiDataKeys.AiChatTab)
  val terminalTaskDataKey = required(AiDataKeys.TerminalTask)

  dynamic {
    val chat = getValue(chatTabDataKey).chat
    val task = getValue(terminalTaskDataKey)

    // The label is set before the settings check, so it follows the task state even when the
    // runner is disabled and no callback gets registered.
    setName(if (task.isRunningOrScheduled) "Stop Shell Script" else "Run Shell Script")

    if (!aiShellScriptRunnerEnabled()) {
      return@dynamic
    }

    callback {
      if (task.isRunningOrScheduled) {
        task.interruptExecution()
      }
      else {
        // The pty output is resolved inside the launched coroutine, and only then is the task
        // scheduled on it.
        coroutineScope.launch {
          val ptyOutputEntity = findOrInitPrimaryPtyOutput(chat)
          task.scheduleExecution(ptyOutputEntity)
        }
      }
    }
  }
}



fun copyShellScriptOutputAction() = buildAction(AiActionIds.copyShellScriptOutput, "Copy Shell Script Output") {
  val windowManagerDataKey = required(CommonDataKeys.windowManagerActionDataKey)
  val chatTabDataKey = required(AiDataKeys.AiChatTab)
  val terminalTaskDataKey = required(AiDataKeys.TerminalTask)

  dynamic {
    val chat = getValue(chatTabDataKey).chat
    val task = getValue(terminalTaskDataKey)
    val windowManager = getValue(windowManagerDataKey)

    // The action gets a callback only when at least one active step already has an execution unit.
    if (task.activeSteps.none { step -> step.executionUnit != null }) {
      return@dynamic
    }

    callback {
      // Each step is captured at click time. Texts are appended with no separator, and steps whose
      // capture or text is null add nothing.
      coroutineScope.saga(chat) {
        val buffer = buildString {
          task.activeSteps.forEach { step ->
            val executionUnit = step.captureExecutionUnit()
            executionUnit?.text?.let { append(it) }
          }
        }
        windowManager.putToClipboard(buffer)
      }
    }
  }
}




fun openOutputInTerminalAction() = buildAction(AiActionIds.openShellScriptInTerminal, "Open in Terminal") {
  val windowEntityDataKey = required(FleetDataKeys.window)
  val terminalTaskDataKey = required(AiDataKeys.TerminalTask)

  dynamic {
    val task = getValue(terminalTaskDataKey)
    val window = getValue(windowEntityDataKey)

    // The pty output is read when the action is evaluated, and the callback reuses that value.
    val ptyOutput = task.ptyOutput
    if (ptyOutput == null) {
      return@dynamic
    }

    if (task.activeSteps.none { step -> step.executionUnit != null }) {
      return@dynamic
    }

    callback {
      coroutineScope.launch {
        val location = TerminalLocation.PtyRef(ptyOutput)

        navigate(
          terminalViewTypeId,
          location,
          ShowOpts(
            window = window,
          ),
        )
      }
    }
  }
}






// Utilities to run scripts in terminals


/**
 * Executes a script in an existing or new terminal.
 *
 * An existing terminal is reused only if no command is running in it.
 * @return the output of the executions of the script, or an error message if no terminal could be opened.
 */
suspend fun executeScriptInTerminal(script: String, finishCondition: (List<CapturedExecutionUnit>) -> Boolean): String {
  // If neither path yields a TerminalTabEntity, an error string is returned instead of output, so
  // callers must treat the result as text either way.
  val terminal = navigateToExistingTerminal() ?: navigateToNewTerminal()
  val terminalEntity = terminal?.userEntity as? TerminalTabEntity ?: return "Couldn't open the terminal"

  return withEntities(terminalEntity) {
    val terminalContext = waitForNotNull { terminalEntity.terminalContext() }

    // The trailing newline makes the shell execute the input rather than leave it at the prompt.
    val trimmed = script + "\n"
    terminalContext.sendInput(trimmed)

    // Units are matched by exact command text against the script without the newline, so a script
    // run twice yields two units. The wait repeats until finishCondition accepts the matching
    // list.
    val units = waitForNotNull {
      val matchingUnits = terminalContext.captureExecutionUnits().filter { it.command.toString() == script }.toList()
      matchingUnits.takeIf { finishCondition(it) }
    }

    // Outputs of all matching units are joined with newlines, in capture order.
    units.joinToString("\n") { it.output.toString() }
  }
}


private suspend fun navigateToExistingTerminal(): ViewEntity<TerminalLocation>? {
  // Reuse the most recently focused terminal if any
  val reusedTerminal = lastFocusedView(terminalViewTypeId) ?: return null


  // The view may have been removed since it was focused, so existence is rechecked inside the
  // transaction. It is only shown again when it still has a window.
  val terminal = change {
    val reused = reusedTerminal.takeIfExists() ?: return@change null
    reused.window()?.let { window ->
      reused.show(ShowOpts(
        window = window,
      ))
    }
    reused
  } ?: return null

  // A terminal that was shown but is busy is not used, and the caller then opens a new one.
  return if (isExistingTerminalReady(terminal)) terminal else null
}

private suspend fun isExistingTerminalReady(view: ViewEntity<*>): Boolean {
  val terminalEntity = view.userEntity as? TerminalTabEntity

  // Gives up after the 3_000 timeout, or when the view's entity is not a terminal tab, and reports
  // not ready.
  val terminalContext = waitForNotNullWithTimeoutOrNull(3_000) { terminalEntity?.terminalContext() } ?: return false
  // Only the first captured unit is inspected. With no units the state is null, so the terminal
  // counts as ready.
  val lastCommandState = terminalContext.captureExecutionUnits().firstOrNull()?.state
  val runningCommands = lastCommandState is ExecutionUnitState.ExecutionInProgress
  return !runningCommands
}


private suspend fun navigateToNewTerminal(): ViewEntity<*>? {
  // Only the first candidate is tried. With none, no terminal is opened and null is returned.
  val candidate = terminalWorkingDirCandidates().firstOrNull()
  return if (candidate != null) navigate(
    terminalViewTypeId,
    TerminalLocation.New(candidate),
    ShowOpts(
      window = lastFocusedWindow(),
    ),
  ) else null
}

fun ContributionScope.shellScriptNameWorker() {
  worker("Get a name for shell script snippet") {
    // The filters keep a snippet only while its name is null, so setting the name takes it out of
    // the matched set.
    each(AiChatSnippetEntity)
      .filter { it.name == null }
      .filter { it.terminalTask != null }
      .launchOnEach { snippet ->
        val prompt = prompt(cheapActionModelId, "determine snippet name", temperature = 0.0) {
          system("Provide ONLY a meaningful short name for the script. For example, Install dependencies for npm install")
          user("shell script snippet:\n\n```\n" + snippet.document.text.view().charSequence() + "\n```")
        }

        // A failed request gives null through getOrNull, which leaves the name unset.
        requestLlmSync(prompt).getOrNull()?.let { result ->
          change {
            set(snippet, AiChatSnippetEntity.NameAttr, result)
          }
        }
      }
  }
}

/**
 * Pastes the snippet's text at the prompt of a terminal, reused or new, without running it.
 */
fun pasteSnippetToTerminalAction(pluginScope: PluginScope) = buildAction(AiActionIds.pasteToTerminal, "Paste to Terminal") {
  val snippetReq = required(AiDataKeys.SnippetEntity)
  callback {
    // The text is read at click time, before the coroutine starts, so later edits to the snippet
    // are not pasted.
    val text = getValue(snippetReq).document.text.view().charSequence().toString()
    pluginScope.launch {
      val terminal = navigateToExistingTerminal() ?: navigateToNewTerminal()
      // When no terminal can be found or opened, the paste is dropped silently.
      val terminalEntity = terminal?.userEntity as? TerminalTabEntity ?: return@launch
      withEntities(terminalEntity) {
        // No newline is appended here, unlike executeScriptInTerminal, so the text waits at the
        // prompt and is not run.
        waitForNotNull { terminalEntity.terminalContext() }.sendInput(text)
      }
    }
  }
}
