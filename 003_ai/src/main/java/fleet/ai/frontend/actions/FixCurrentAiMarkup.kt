/*
 * Works with daemon markup of AI severity: one function finds the AI markup interval that covers a
 * caret offset, and the other sends the line holding a given markup to the AI chat as a fix
 * request. fixAiMarkup first obtains the cloud configuration and stops on error. Otherwise it
 * selects the markup's line and passes the primary caret selection to sendSelectionToChat. That
 * call's callback builds a snippet attachment and a new chat request quoting the markup's
 * description.
 */
package fleet.ai.frontend.actions

import andel.editor.setCaretAtOffset
import andel.editor.toRange
import andel.intervals.Interval
import andel.text.TextRange
import andel.text.lineEndOffset
import com.jetbrains.rhizomedb.entities
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.attachments.AiAttachmentSnippet
import fleet.ai.frontend.attachments.generateMessageFromInput
import fleet.ai.common.AiChatSnippetAttach
import fleet.ai.common.MessagePresentation
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.auth.showAiAuthErrorDialog
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.locationFileAddress
import fleet.frontend.code.daemon.DaemonMarkupData
import fleet.frontend.code.daemon.DocumentDaemonEntity
import fleet.frontend.editor.edit
import fleet.frontend.editor.multiCaret
import fleet.frontend.fsd.fileIcon
import fleet.frontend.layout.WindowEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.navigation.frontend.api.AiChatSource
import fleet.protocol.code.daemon.DaemonApi
import kotlinx.coroutines.launch
import elnovia.model.components.editor.MarkupData

suspend fun fixAiMarkup(
    pluginScope: PluginScope,
    editor: EditorEntity,
    window: WindowEntity,
    markup: Interval<Long, MarkupData>?,
) {
    val configuration = obtainGrazieCloudConfiguration()

    // On failure, the dialog is shown from a launched coroutine inside change, and the function
    // returns without touching the editor; the cast assumes the error is an AiAuthenticationError.
    if (configuration is Result.Error) {
        pluginScope.launch {
            change {
                showAiAuthErrorDialog(error = configuration.error as AiAuthenticationError)
            }
        }
        return
    }

    // A null markup makes the call do nothing once the configuration has been obtained.
    if (markup != null) {
        withEntities(editor) {
            // Select the whole line containing the markup before sending it to chat
            val lineNumber = editor.document.text.view().lineAt(markup.from.toInt())
            val lineStart = editor.document.text.view().lineStartOffset(lineNumber)
            val lineEnd = editor.document.text.view().lineEndOffset(lineNumber, true)
            // The selection set here is read back from the primary caret below, so this edit has
            // to happen before that read.
            change {
                editor.edit {
                    setCaretAtOffset(lineStart, lineStart, lineEnd)
                }
            }
            // The cast assumes DaemonMarkupData, which holds for intervals returned by
            // findAiMarkupByOffset because it keeps only that type.
            val aiMarkupData = markup.data as DaemonMarkupData
            val selection = editor.multiCaret.primaryCaret.selection
            // The callback gets the selected text, language, file name and range, and returns the
            // chat command to send.
            sendSelectionToChat(editor, selection, window, AiChatSource.FixAiProblem, pluginScope) { text, lang, filename, from, to ->
                val fileAddress = editor.document.locationFileAddress

                val snippetSelection = TextRange(from, to)
                // No file address or no icon leaves iconKey null.
                val iconName = fileAddress?.let { fileAddress -> fileIcon(fileAddress)?.name }

                val snippet = AiChatSnippetAttach(
                    presentableName = "Fix Markup Issue",
                    selectedText = text,
                    context = text,
                    fileName = filename,
                    language = lang,
                    fileAddress = fileAddress,
                    range = snippetSelection,
                    wholeFile = false,
                    iconKey = iconName
                )

                val snippetAttachment = AiAttachmentSnippet(snippet)
                val snippets = listOf(snippetAttachment to 0L)

                // The markup's description becomes the user prompt, and the same text is rendered
                // as Markdown with the snippet attached.
                val userInput = "Please resolve the following issue: ${aiMarkupData.description}"

                val presentableInput = generateMessageFromInput(
                    userInput,
                    emptyList(),
                    snippets
                )

                AiChatCommand.NewRequest(
                    userInput,
                    MessagePresentation.Text.Markdown(presentableInput),
                    snippets = snippets
                )
            }
        }
    }
}

fun findAiMarkupByOffset(document: DocumentEntity, caretOffset: Long): Interval<Long, MarkupData>? {
    // Gathers intervals from every DocumentDaemonEntity of the document, keeps those with AI
    // severity, and returns the first one whose range contains the offset, or null.
    return DocumentComponentEntity.documentAttr.entities(document)
        .filterIsInstance<DocumentDaemonEntity>()
        .flatMap { daemonEntity -> daemonEntity.intervals?.asIterable()?.toList() ?: emptyList() }
        .filter { interval ->
            val data = interval.data as? DaemonMarkupData
            // Data that is not DaemonMarkupData becomes null through the safe cast and is dropped.
            data?.severity == DaemonApi.Severity.AI
        }
        .firstOrNull { interval -> interval.toRange().contains(caretOffset) }
}
