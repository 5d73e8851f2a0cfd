/*
 * Rewrites an editor's document to match a saved text by deducing one operation from the document
 * entity's current string to the target string, then applying it.
 */
package fleet.ai.frontend.patcher

import andel.editor.MutableEditor
import andel.operation.Operation
import andel.text.Text

import fleet.common.document.DocumentEntity

internal class GeneratedEditRestore(
    private val document: DocumentEntity,
    private val textToRestore: Text,
) : Function1<MutableEditor, Unit> {
    override fun invoke(editor: MutableEditor) {
        editor.document.edit(
            Operation.deduceOperation(
                document.text.asString(),
                textToRestore.asString(),
            ),
        )
    }
}
