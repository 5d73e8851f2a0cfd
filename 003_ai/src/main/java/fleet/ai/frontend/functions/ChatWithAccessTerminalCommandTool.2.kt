package fleet.ai.frontend.functions

import fleet.ai.frontend.terminal.executeScriptInTerminal
import fleet.frontend.run.impl.terminal.blocks.CapturedExecutionUnit
import fleet.frontend.run.impl.terminal.blocks.ExecutionUnitState
import kotlinx.datetime.Clock
import kotlin.time.Duration.Companion.seconds

 suspend fun runTerminalCommand(arguments: ChatWithAccessTerminalCommandTool.Arguments): String {
  val trimmedCommand = arguments.command.trimEnd().split("\n").joinToString(" && ")
  val now = Clock.System.now()
  val finishCommand = now + 20.seconds
  val result = executeScriptInTerminal(trimmedCommand) { executionUnits: List<CapturedExecutionUnit> ->
    // detect when the result is generated
    if(arguments.type == ChatWithAccessTerminalCommandTool.Arguments.Type.RunApplication){
      when {
        // wait till execution unit is finished
        executionUnits.any { it.state is ExecutionUnitState.ExecutionFinished } -> true
        Clock.System.now() > finishCommand -> true // stop waiting in 20 seconds
        // otherwise look for success | error | failure keywords in the output
        else -> executionUnits.any {
          listOf("success", "error", "failure").any { expectedState ->
            it.output?.contains(expectedState, ignoreCase = true) == true
          }
        }
      }
    } else {
      executionUnits.any { it.state is ExecutionUnitState.ExecutionFinished }
    }

  }?.trim()?.takeIf { it.isNotBlank() }?.let { "\n```text\n${it}\n```" }
    ?: if (arguments.type == ChatWithAccessTerminalCommandTool.Arguments.Type.RunApplication) {
      "Failed to start application."
    } else {
      "Failed to execute the provided command."
    }
  return """
    Use the ✅ in success or ❌ in failure.
    Fix the problems on failure.
    The result of execution is:
    $result
    """.trimIndent()
}
