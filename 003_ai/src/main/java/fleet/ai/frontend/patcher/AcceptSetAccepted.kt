/*
 * Shared-change step that sets an entity's acceptance state from a flag and stores the given
 * patched text as its partially applied text.
 */
package fleet.ai.frontend.patcher

import andel.text.Text

import fleet.kernel.SharedChangeScope

internal class AcceptSetAccepted(
    private val entity: AiPatchEntity,
    private val accepted: Boolean,
    private val textPatched: Text,
) : (SharedChangeScope) -> Unit {
    override fun invoke(shared: SharedChangeScope) {
        // A false flag maps to AcceptedPartially, never back to Initial.
        entity.state =
            if (accepted) {
                AiPatchFileState.Accepted
            }
            else {
                AiPatchFileState.AcceptedPartially
            }
        entity.textWithPartiallyAppliedChunks = textPatched
    }
}
