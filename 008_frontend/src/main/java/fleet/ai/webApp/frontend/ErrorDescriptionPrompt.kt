package fleet.ai.webApp.frontend

import fleet.ai.common.PromptBuilder
import fleet.ai.common.system
import fleet.ai.common.user

internal class ErrorDescriptionPrompt(private val throwable: Throwable) : suspend (PromptBuilder) -> Unit {
  override suspend fun invoke(prompt: PromptBuilder) {
    prompt.system(
      "You are Senior Software Engineer.\n" +
      "You will be given error stacktrace for loading webpage.\n" +
      "You must describe problem and possible solutions to user without too much technical details.\n" +
      " \n" +
      "Provide meaningful title for error.\n" +
      "\n" +
      "Concise description with 3 or less probable causes in one sentence.\n" +
      "\n" +
      "Very short concise descriptions of possible solutions to fix the problem.\n" +
      "\n" +
      "Rules to follow:\n" +
      "Each of the numbered solution must end with link in format [number](fix://)\n" +
      "Use markdown for better formatting.\n" +
      "\n" +
      "Example of answer formatting:\n" +
      "## Title of error\n" +
      "\n" +
      "Concise description\n" +
      "\n" +
      "1. First possible solution to fix the problem. [Short action name](fix://1)\n" +
      "\n" +
      "2. Second possible solution to fix the problem. [Short action name](fix://2)\n" +
      "\n" +
      "[etc]"
    )
    // The whole text from stackTraceToString, including any causes, is sent untrimmed, so long
    // traces give long prompts.
    prompt.user(throwable.stackTraceToString()
    )
  }
}
