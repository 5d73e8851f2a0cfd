/*
 * Builds a chat command that attaches one code selection as a snippet. The selected text is cut
 * from codeSnippet by the given offsets. The context comes from getRequestPrompt, which receives
 * the whole snippet, the offsets, the base token counter and the context size for actionModelId.
 * Everything is wrapped in a single AttachSnippets command.
 */
package fleet.ai.common.prompts

import andel.text.TextRange
import fleet.ai.common.AiChatSnippetAttach
import fleet.ai.cloud.common.llm.getContextSize
import fleet.ai.common.getRequestPrompt
import fleet.ai.common.obtainBaseTokenCounter
import fleet.ai.frontend.api.AiChatCommand
import fleet.api.FileAddress
import fleet.api.name
import fleet.frontend.fsd.fileIcon

suspend fun askAboutCodeChatCommand(
  codeSnippet: String,
  language: String?,
  fileName: String?,
  selectionStartOffset: Int,
  selectionEndOffset: Int,
  line: Int,
  wholeFile: Boolean,
  fileAddress: FileAddress?
): AiChatCommand {
  // Needs 0 <= selectionStartOffset <= selectionEndOffset <= codeSnippet.length, otherwise
  // substring throws.
  val selection: String = codeSnippet.substring(selectionStartOffset, selectionEndOffset)
  // Uses the explicit file name first, then the address's name, then a fixed label.
  val snippetName = fileName ?: fileAddress?.name ?: "Code snippet"
  val trimmedDocument: String = getRequestPrompt(
    prefix = codeSnippet,
    selectionStartOffset = selectionStartOffset,
    selectionEndOffset = selectionEndOffset,
    sourceBodyStart = "...",
    sourceBodyEnd = "...",
    tokenCounter = obtainBaseTokenCounter(),
    contextSize = getContextSize(actionModelId),
  ).text ?: codeSnippet
  return AiChatCommand.AttachSnippets(
    listOf(
      AiChatSnippetAttach(
        presentableName = snippetName,
        selectedText = selection.trimIndent(),
        context = trimmedDocument,
        fileName = fileName,
        language = language,
        fileAddress = fileAddress,
        range = TextRange(selectionStartOffset, selectionEndOffset),
        wholeFile = wholeFile,
        iconKey = (fileAddress?.let { fileIcon(it) } ?: fileIcon(fileName, null)).name,
        line = line
      )
    )
  )
}
