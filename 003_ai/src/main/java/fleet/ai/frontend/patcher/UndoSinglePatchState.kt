/*
 * Resets a patch to Initial in shared state and writes the session's PatchesAttr as its current
 * patches plus this patch.
 */
package fleet.ai.frontend.patcher

import fleet.kernel.SharedChangeScope

internal class UndoSinglePatchState(
    private val patch: AiPatchEntity,
    private val session: AiPatchSessionEntity,
) : Function1<SharedChangeScope, Unit> {
    override fun invoke(shared: SharedChangeScope) {
        patch.state = AiPatchFileState.Initial
        shared.set(session, AiPatchSessionEntity.PatchesAttr, session.patches + patch)
    }
}
