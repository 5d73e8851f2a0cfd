/*
 * Builds a chat command that asks an AI model to find bugs in a selected range of a code snippet.
 * findErrorChatCommand cuts out the selection for display, then picks a path based on whether chat
 * tasks are enabled: a structured find-errors task with prefix, selection and suffix, or a raw
 * prompt made of a system instruction and a tag-wrapped user message. The tag constants are shared
 * by the system prompt and the user message, so the model is told about the same markers it
 * receives.
 */
package fleet.ai.common.prompts

import ai.grazie.model.task.library.v2.code.fleet.FleetFindErrorsTask
import fleet.ai.common.MessagePresentation
import fleet.ai.common.getRequestPrompt
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.settings.AiFeature

private const val SELECTION_BEGIN_TAG = "<begin of code to search for bugs>"

private const val SELECTION_END_TAG = "<end of code to search for bugs>"

suspend fun findErrorChatCommand(
  codeSnippet: String,
  language: String?,
  fileName: String?,
  selectionStartOffset: Int,
  selectionEndOffset: Int,
): AiChatCommand {
  // Offsets are half-open (start inclusive, end exclusive); substring throws if start exceeds end
  // or end exceeds length. For example, "abcdef" with 1 and 4 gives "bcd".
  val code =
    codeSnippet.substring(selectionStartOffset, selectionEndOffset)
  val presentation =
    MessagePresentation.CodeSnippet(
      "Please find bugs in the following snippet",
      code.trimIndent(),
      fileName,
      language,
    )
  // Both branches show the same snippet presentation; only the prompt branch puts
  // MessagePresentation.Hidden before it.
  return if (AiFeature.Chat.tasks.isEnabled())
    AiChatCommand.CallTask(
      findErrorTask(codeSnippet, selectionStartOffset, selectionEndOffset, language),
      presentation,
    )
  else
    AiChatCommand.SendPrompt(
      findErrorPrompt(codeSnippet, selectionStartOffset, selectionEndOffset, language),
      listOf(MessagePresentation.Hidden, presentation),
    )
}

/**
 * The three pieces rebuild the whole snippet: "abcdef" with 1 and 4 splits into "a", "bcd" and
 * "ef".
 */
private fun findErrorTask(
  codeSnippet: String,
  selectionStartOffset: Int,
  selectionEndOffset: Int,
  language: String?,
) =
  FleetFindErrorsTask.default(
    selectedSnippet =
      codeSnippet.substring(selectionStartOffset, selectionEndOffset),
    prefix = codeSnippet.substring(0, selectionStartOffset),
    suffix = codeSnippet.substring(selectionEndOffset),
    language = language,
  )

private suspend fun findErrorPrompt(
  codeSnippet: String,
  selectionStartOffset: Int,
  selectionEndOffset: Int,
  language: String?,
) =
  prompt(actionModelId, "find errors") {
    system(getSystemPrompt(language))
    // The selection is wrapped in the tags and trimmed to the token limit.
    user { tokenEncoder, maxTokens ->
      getRequestPrompt(
        codeSnippet,
        selectionStartOffset,
        selectionEndOffset,
        SELECTION_BEGIN_TAG,
        SELECTION_END_TAG,
        tokenEncoder,
        maxTokens,
      )
    }
  }

private fun getSystemPrompt(langName: String?): String {
  // A null language gives the wording "in any language".
  val language = langName ?: "any language"
  // trimIndent strips the shared indentation and the blank last line, so the end tag closes the
  // prompt.
  return """
  You are a helpful programming assistant who helps with FINDING BUGS in CODE. 
  When you receive a large code snippet in $language.
  You MUST NOT mention ANYWHERE TAGS: $SELECTION_BEGIN_TAG and $SELECTION_END_TAG in response, 
  INCLUDING your CODE SNIPPETS.
  Use the phrase "Selected code" instead of "Code inside tags".
  If it is necessary you can use NOT BIG code snippets, PLEASE use DEFAULT FORMAT for THEM. 
  Try to explain CLEARLY, without using complicated words,
  FOCUS ON finding bugs in the code INSIDE the specified TAGS, 
  following this format:
  $SELECTION_BEGIN_TAG
    code with bugs
  $SELECTION_END_TAG
""".trimIndent()
}
