/*
 * Rejects a whole patch for one document. Every editor open on the document gets a generated edit
 * that rewrites the text to the saved version. Then, in shared state, the patch is marked Rejected
 * and both of its stored texts are set to that version.
 */
package fleet.ai.frontend.patcher

import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.DocumentEntity
import fleet.common.document.editors
import fleet.frontend.editor.generatedEdit
import fleet.kernel.shared

internal class RejectDocumentChange(
    private val document: DocumentEntity,
    private val textToRestore: Text,
    private val patch: AiPatchEntity,
) : Function1<ChangeScope, Unit> {
    override fun invoke(change: ChangeScope) {
        document.editors.forEach { editor ->
            editor.generatedEdit(change) {
                GeneratedEditRestore(
                    document = this@RejectDocumentChange.document,
                    textToRestore = textToRestore,
                ).invoke(this)
            }
        }
        change.shared(RejectPatchStateInEdit(patch, textToRestore))
    }
}
