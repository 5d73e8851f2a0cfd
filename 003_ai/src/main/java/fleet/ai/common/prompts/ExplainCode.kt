/*
 * Builds the chat command that asks the AI to explain a selected range inside a code snippet. If
 * chat tasks are enabled, explainCodeChatCommand returns a task call, with the snippet split into
 * prefix, selection and suffix. Otherwise it returns a locally built prompt: a system message that
 * names the language and a user message that marks the selection with the begin and end tags. Both
 * paths carry the same snippet presentation.
 */
package fleet.ai.common.prompts

import ai.grazie.model.task.exec.TaskCall
import ai.grazie.model.task.library.v2.code.fleet.FleetExplainCodeTask

import fleet.ai.common.MessagePresentation
import fleet.ai.common.Prompt
import fleet.ai.common.getRequestPrompt
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.settings.AiFeature

/**
 * These exact strings go to getRequestPrompt and also appear in the system prompt, so the
 * instructions name the same markers that wrap the selection.
 */
private const val SELECTION_BEGIN_TAG = "<begin of code to explain>"
private const val SELECTION_END_TAG = "<end of code to explain>"

suspend fun explainCodeChatCommand(
    codeSnippet: String,
    language: String?,
    fileName: String?,
    selectionStartOffset: Int,
    selectionEndOffset: Int,
): AiChatCommand {
    // substring throws if an offset lies outside the snippet or if start exceeds end. trimIndent
    // strips the common indentation, so a selection indented eight spaces displays flush left.
    val messageForAnalytics =
        MessagePresentation.CodeSnippet(
            presentablePrompt = "Please explain the following snippet",
            selectedText =
            codeSnippet.substring(
                selectionStartOffset,
                selectionEndOffset,
            ).trimIndent(),
            fileName = fileName,
            language = language,
        )

    if (AiFeature.Chat.tasks.isEnabled) {
        val fleetCodeExplainCodeTask =
            explainCodeTask(codeSnippet, selectionStartOffset, selectionEndOffset, language)

        return AiChatCommand.CallTask(
            call = fleetCodeExplainCodeTask,
            presentation = messageForAnalytics,
        )
    } else {
        val explainCodePrompt =
            explainCodePrompt(codeSnippet, selectionStartOffset, selectionEndOffset, language)

        // The prompt carries two presentations: Hidden first, then the same snippet presentation
        // used on the task path.
        return AiChatCommand.SendPrompt(
            prompt = explainCodePrompt,
            presentations =
            listOf(
                MessagePresentation.Hidden,
                messageForAnalytics,
            ),
        )
    }
}

private fun explainCodeTask(
    codeSnippet: String,
    selectionStartOffset: Int,
    selectionEndOffset: Int,
    language: String?,
): TaskCall {
    // For snippet "abcdef" with offsets 2 and 4, selection is "cd", prefix "ab", suffix "ef";
    // together they rebuild the whole snippet.
    val selectedCode = codeSnippet.substring(selectionStartOffset, selectionEndOffset)
    val codePrefix = codeSnippet.substring(0, selectionStartOffset)
    val codeSuffix = codeSnippet.substring(selectionEndOffset)

    return FleetExplainCodeTask.default(selectedCode, codePrefix, codeSuffix, language)
}

private suspend fun explainCodePrompt(
    codeSnippet: String,
    selectionStartOffset: Int,
    selectionEndOffset: Int,
    language: String?,
): Prompt {
    return prompt(actionModelId, "explain code") {
        system(getSystemPrompt(language))
        // The user message comes from a lambda that receives a token counter and a trim callback,
        // and passes both to getRequestPrompt along with the offsets and tags.
        user { tokenCounter, onTrim ->
            getRequestPrompt(
                codeSnippet,
                selectionStartOffset,
                selectionEndOffset,
                SELECTION_BEGIN_TAG,
                SELECTION_END_TAG,
                tokenCounter,
                onTrim,
            )
        }
    }
}

private fun getSystemPrompt(langName: String?): String {
    // A null language puts "any language" into the prompt text.
    val code = langName ?: "any language"

    return """
  You are a helpful programming assistant who helps with EXPLAINING CODE. 
  When you receive a large code snippet in $code.
  You MUST NOT mention ANYWHERE TAGS: $SELECTION_BEGIN_TAG and $SELECTION_END_TAG in response, 
  INCLUDING your CODE SNIPPETS.
  You can use the phrase "Selected code" instead of "Code inside tags".
  If it is necessary you can use NOT BIG code snippets, PLEASE use DEFAULT FORMAT for THEM. 
  Try to explain CLEARLY, without using complicated words,
  FOCUS ON explaining the code INSIDE the specified TAGS, 
  following this format:
  $SELECTION_BEGIN_TAG
    code to explain
  $SELECTION_END_TAG
    """.trimIndent()
}
