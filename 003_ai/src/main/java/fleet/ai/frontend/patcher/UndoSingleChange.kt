/*
 * Undoes one patch inside a database change. In shared state the patch goes back to Initial and is
 * added to the session's patches, and then the document's text is replaced with the restore text.
 */
package fleet.ai.frontend.patcher

import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.DocumentEntity
import fleet.frontend.document.mutate
import fleet.kernel.shared

internal class UndoSingleChange(
    private val document: DocumentEntity,
    private val patch: AiPatchEntity,
    private val session: AiPatchSessionEntity,
    private val textToRestore: Text,
) : Function1<ChangeScope, Unit> {
    override fun invoke(change: ChangeScope) {
        change.shared(UndoSinglePatchState(patch, session))
        document.mutate(change) { UndoSingleTextRestore(textToRestore)(this) }
    }
}
