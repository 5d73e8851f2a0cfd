/*
 * Builds a plain-text snapshot of the code in the editor currently open in the IDE and returns it
 * to the chat model as a function response. It takes the current editor and derives a file name.
 * It then writes either the selected text or, when nothing is selected, the visible range,
 * followed by an optional syntax-tree context section. The assembled text is cut by takeAiTokens
 * before being wrapped in FunctionResponse.
 */
package fleet.ai.frontend.functions

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage
import andel.editor.substring
import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.common.takeAiTokens
import fleet.ai.frontend.api.FunctionResponse
import fleet.ai.frontend.api.getSyntaxTreeContext
import fleet.api.getName
import fleet.common.document.getDocumentFileEntity
import kotlinx.serialization.KSerializer

object VoiceGetCurrentCodeTool : AiFunctionTool<ToolArguments.Empty> {
  override val name: String = "get-current-code"

  override val description: String =
    """    This function returns filename and selected/visible code of current opened file in IDE.
    You have to recall this function on any mention, because code can be changed."""

  override val serializer: KSerializer<ToolArguments.Empty> = ToolArguments.Empty.serializer()

  override suspend fun evaluate(arguments: ToolArguments.Empty,
                                model: LLMProfileID?): TasksChatFunctionResponseMessage {
    val editor = getCurrentOpenedEditor()
                 ?: throw IllegalStateException("There are no opened files.")
    val document = editor.document
    val file = document.getDocumentFileEntity()
    val fileAddress = file?.fileAddress
    // A document with no file entity, or an entity without an address, is labelled "temporary
    // file", and that label is also what getSyntaxTreeContext receives.
    val fileName = fileAddress?.getName() ?: "temporary file"
    val selection = editor.getSelection()
    val context = getSyntaxTreeContext(document, fileName)

    val code = buildString {
      append("File: $fileName").appendLine()

      if (selection != null) {
        appendLine()
        appendLine("Selected code:")
        appendLine(document.text.substring(selection))
      } else {
        appendLine()
        appendLine("Visible code:")
        // If the editor reports no visible range, an empty line is written under the heading.
        appendLine(editor.getVisibleRange()?.let { document.text.substring(it) } ?: "")
      }

      if (context != null) {
        appendLine()
        appendLine("Context:")
        appendLine(getFormattedContext(context))
      }
    }

    // 6000 is the limit given to takeAiTokens for the whole text, including headings and context.
    return FunctionResponse(code.takeAiTokens(6000))
  }
}
