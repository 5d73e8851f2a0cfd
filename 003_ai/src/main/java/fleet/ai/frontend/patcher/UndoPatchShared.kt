/*
 * Reverts a patch inside a shared change. It sets the patch back to Patched, replaces its
 * partially applied text with the restored text, and includes the patch in the session's patches.
 */
package fleet.ai.frontend.patcher

import andel.text.Text

import fleet.kernel.SharedChangeScope

internal class UndoPatchShared(
    private val patch: AiPatchEntity,
    private val textToRestore: Text,
    private val session: AiPatchSessionEntity
) : (SharedChangeScope) -> Unit {
    override fun invoke(shared: SharedChangeScope) {
        patch.apply {
            state = AiPatchFileState.Patched
            textWithPartiallyAppliedChunks = textToRestore
            shared.set(session, AiPatchSessionEntity.PatchesAttr, session.patches + patch)
        }
    }
}
