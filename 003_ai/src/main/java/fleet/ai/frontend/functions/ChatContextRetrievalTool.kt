package fleet.ai.frontend.functions

import andel.text.charSequence

import fleet.ai.common.contextForFile
import fleet.ai.frontend.api.FileContextContent
import fleet.api.FileAddress
import fleet.common.document.EditorEntity
import fleet.common.document.locationFileAddress
import fleet.frontend.editor.VisibleEditorEntity
import fleet.frontend.editor.layout
import fleet.frontend.editor.renderedTextRangeFlow

private const val TypeArgName = "type"
private const val MotivationArgName = "motivation"
private const val AbsolutePathArgName = "absolutePath"
private const val QueriesArgName = "queries"
private const val ClassNameArgName = "className"



/**
 * With no visible editor this returns a message for the model instead of failing.
 */
internal fun getCurrentOpenedFileImpl(
): String {
  val editor = visibleEditor()
               ?: return "There are not opened files"
  val address = editor.document.locationFileAddress
  val filename = address?.path?.joinToString() ?: "<temporary file>"
  return buildString {
    append("current opened file ")
    append(filename)
    // A temporary document has no location, so FileAddress.INVALID stands in while the full text
    // is still sent.
    contextForFile(address ?: FileAddress.INVALID, FileContextContent.Full(editor.document.text.view().charSequence().toString()))
  }
}

internal fun getVisibleCode(): String {
  val editor = visibleEditor()
               ?: return "There are no opened files"
  // If no rendered range is known, the same message as for a missing editor is returned.
  val visible = editor.renderedTextRangeFlow?.value
                ?: return "There are no opened files"
  val filename = editor.document.locationFileAddress?.path?.joinToString() ?: "<temporary file>"
  val address = editor.document.locationFileAddress
  return buildString {
    append("visible code of ")
    append(filename)
    // Only the rendered range of the document is sent, as Lines, rather than the whole text.
    contextForFile(address ?: FileAddress.INVALID, FileContextContent.Lines(editor.document.text.view().charSequence(visible).toString()))
  }
}

// The visible editor the user interacted with most recently.
private fun visibleEditor(): EditorEntity? =
  VisibleEditorEntity.all()
    .filter { it.editor.visible }
    .map { it.editor }
    .sortedByDescending { it.layout?.userActionTimestamp?.first }
    .firstOrNull()
