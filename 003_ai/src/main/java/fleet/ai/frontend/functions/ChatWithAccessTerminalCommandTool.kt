/*
 * Exposes a chat tool that lets the language model run a shell command in the local terminal and
 * returns the captured output as the function response. The tool object supplies its name,
 * description, argument schema and prompt rules. create builds the progress chunk shown while the
 * command runs, and process hands off to runTerminalCommand. That function joins the command
 * lines, runs them through executeScriptInTerminal with a stop condition chosen by the command
 * type, and wraps the output in instructions for the model.
 */
package fleet.ai.frontend.functions

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage
import fleet.ai.cloud.common.llm.Description
import fleet.ai.common.PromptContextBuilder
import fleet.ai.frontend.api.AiToolProgressChunkProducer
import fleet.ai.frontend.api.AiToolWithUsagePrompt
import fleet.ai.frontend.api.FunctionResponse
import fleet.ai.frontend.api.internal.ChatMessageChunk
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import fleet.ai.frontend.terminal.executeScriptInTerminal
import fleet.frontend.run.impl.terminal.blocks.CapturedExecutionUnit
import fleet.frontend.run.impl.terminal.blocks.ExecutionUnitState
import kotlinx.datetime.Clock
import kotlin.time.Duration.Companion.seconds

object ChatWithAccessTerminalCommandTool : AiToolProgressChunkProducer<ChatWithAccessTerminalCommandTool.Arguments>(), AiToolWithUsagePrompt {

    override val name: String = "run-terminal-command"
    override val description: String = """
        Execute certain command in the local terminal.
        Call this function if you need to run a command.
    """.trimIndent()

    override val serializer: KSerializer<Arguments> = Arguments.serializer()

    /**
     * The fields are filled from the model's function call, and the Description texts tell the
     * model what each field means.
     */
    @Serializable
    data class Arguments(@Description("Motivation to run this command")
                         val motivation: String,
                         @Description("Type of a command") val type: Type,
                         @Description("Command content") override val command: String) : AiArgumentsWithCommand {
        @Serializable
        enum class Type { BuildApplication, RunApplication, InstallDependencies, General }
    }

    /**
     * Shows the command and the model's stated motivation in the chat while the command is
     * running.
     */
    override fun create(arguments: Arguments): ChatMessageChunk.Function.PersistentProgress =
        ChatMessageChunk.Function.PersistentProgress(
            "Running `${arguments.command}`…\n${arguments.motivation}",
            progressType = ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Default
        )

    override suspend fun process(arguments: Arguments, model: LLMProfileID?): TasksChatFunctionResponseMessage =
        FunctionResponse(runTerminalCommand(arguments))

    /**
     * Adds rules to the prompt that limit when the tool is used and require the model to quote the
     * command and its output verbatim in fenced blocks.
     */
    override fun usagePrompt(builder: PromptContextBuilder): PromptContextBuilder = builder.apply {
        rule("Use tool $name when user wants to execute shell command, but not when user asks for shell command example")
        rule("You MUST mention the exact command you are running in the response. Wrap it inside the Markdown code fence and set the language to `shell`.")
        rule("You MUST mention the exact output of the function call, including the special characters if any, without any modifications in your response in a Markdown code fence. In this case set the code fence language to just `text`.")
        rule("In case of the failed execution, report that something is broken in my local environment and show the output as a Markdown code fence with the language set to just `text`.")
        rule("Never use $name tool to modify codebase", "Provide patches instead")
    }
}

 suspend fun runTerminalCommand(arguments: ChatWithAccessTerminalCommandTool.Arguments): String {
  // Trailing whitespace is cut first so that a final newline adds no empty step. For example, "npm
  // i\nnpm run build\n" becomes "npm i && npm run build", so a failing line stops the lines after
  // it.
  val trimmedCommand = arguments.command.trimEnd().split("\n").joinToString(" && ")
  val now = Clock.System.now()
  // The deadline is only checked for RunApplication, where a started app may never finish.
  val finishCommand = now + 20.seconds
  // The lambda returns true once capturing can stop. A null or blank result falls through to the
  // failure sentence below.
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
  // The returned text is either the fenced output or a failure sentence, followed by instructions
  // that tell the model how to mark success or failure.
  return """
    Use the ✅ in success or ❌ in failure.
    Fix the problems on failure.
    The result of execution is:
    $result
    """.trimIndent()
}
