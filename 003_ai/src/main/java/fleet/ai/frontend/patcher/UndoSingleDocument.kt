/*
 * Undoes a single patch source for one document. An accepted or partially accepted patch only has
 * its state reset, after a deleted file is restored. Otherwise the document is reverted and saved,
 * and then applyPatchToDocument is called with the restore text and the source's patchToApply.
 */
package fleet.ai.frontend.patcher

import andel.text.Text

import fleet.common.document.DocumentEntity
import fleet.frontend.editor.actions.saveDocument
import fleet.kernel.change
import fleet.kernel.shared

internal suspend fun undoSingleDocument(
    document: DocumentEntity,
    patch: AiPatchEntity,
    textToRestore: Text,
    sourceToUndo: AiPatchSourceEntity,
    session: AiPatchSessionEntity,
): Any? {
    if (patch.state in listOf(AiPatchFileState.Accepted, AiPatchFileState.AcceptedPartially)) {
//        If file is Deleted restore it first
        if (patch.fileType == AiPatchFileType.Deleted) {
            restoreFile(patch.address, textToRestore)
        }
        change {
            shared(UndoSinglePatchState(patch, session))
        }
        return Unit
    }
//    If not yet accepted/accepted partially - undo patch from document
    change(UndoSingleChange(document, patch, session, textToRestore))
    document.saveDocument()
    // The result of applyPatchToDocument is returned as is, whereas the accepted branch returns
    // Unit.
    return applyPatchToDocument(document, patch, textToRestore, sourceToUndo.patchToApply)
}
