/*
 * Marks a patch Rejected in shared state and resets both its partially applied text and its fully
 * applied text to the given restore text.
 */
package fleet.ai.frontend.patcher

import andel.text.Text

import fleet.kernel.SharedChangeScope

internal class RejectPatchState(
    private val patch: AiPatchEntity,
    private val textToRestore: Text,
) : Function1<SharedChangeScope, Unit> {
    override fun invoke(shared: SharedChangeScope) {
        patch.state = AiPatchFileState.Rejected
        patch.textWithPartiallyAppliedChunks = textToRestore
        patch.textWithAllChunksApplied = textToRestore
    }
}
