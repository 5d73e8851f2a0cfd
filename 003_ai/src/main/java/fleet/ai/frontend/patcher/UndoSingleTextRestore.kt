/*
 * Replaces a mutable document's entire content with the restore text. UndoSingleChange runs it
 * inside document.mutate.
 */
package fleet.ai.frontend.patcher

import andel.editor.MutableDocument
import andel.editor.replaceAll
import andel.text.Text

internal class UndoSingleTextRestore(
    private val textToRestore: Text,
) : Function1<MutableDocument, Unit> {
    override fun invoke(document: MutableDocument) {
        document.replaceAll(textToRestore.asString())
    }
}
