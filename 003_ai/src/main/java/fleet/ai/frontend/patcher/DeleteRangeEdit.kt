/*
 * Deletes a fixed character range from an editor's document: it builds a delete operation against
 * a view of the current text and applies it as one edit.
 */
package fleet.ai.frontend.patcher

import andel.editor.MutableEditor
import andel.text.TextRange
import andel.text.deleteOperation

internal class DeleteRangeEdit(
    private val rejectedTextRange: TextRange,
) : Function1<MutableEditor, Unit> {
    override fun invoke(editor: MutableEditor) {
        val textView = editor.document.text.view()
        editor.document.edit(
            textView.deleteOperation(
                rejectedTextRange.start.toInt(),
                rejectedTextRange.end.toInt(),
            ),
        )
    }
}
