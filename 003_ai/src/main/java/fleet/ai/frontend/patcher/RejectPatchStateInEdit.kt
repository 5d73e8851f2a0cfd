/*
 * Marks a patch Rejected in shared state and sets both stored patch texts to the restore text.
 * RejectDocumentChange applies it after restoring every editor.
 */
package fleet.ai.frontend.patcher

import andel.text.Text

import fleet.kernel.SharedChangeScope

internal class RejectPatchStateInEdit(
    private val patch: AiPatchEntity,
    private val textToRestore: Text,
) : Function1<SharedChangeScope, Unit> {
    override fun invoke(shared: SharedChangeScope) {
        patch.state = AiPatchFileState.Rejected
        patch.textWithPartiallyAppliedChunks = textToRestore
        patch.textWithAllChunksApplied = textToRestore
    }
}
