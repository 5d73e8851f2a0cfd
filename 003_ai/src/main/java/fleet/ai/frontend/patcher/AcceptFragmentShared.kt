/*
 * Applies one accepted fragment inside a shared change. It splices the replacement text into the
 * entity's partially applied text and stores the result on the patch. It then marks the patch as
 * fully or partially accepted.
 */
package fleet.ai.frontend.patcher

import andel.text.TextRange
import andel.text.replaceOperation

import fleet.kernel.SharedChangeScope

internal class AcceptFragmentShared(
    private val patch: AiPatchEntity,
    private val entity: AiPatchEntity,
    private val appliedTextRange: TextRange,
    private val appliedText: String,
) : (SharedChangeScope) -> Unit {
    override fun invoke(shared: SharedChangeScope) {
        // The text is read from entity but written to patch below; the two are separate
        // constructor arguments.
        val mutable = entity.textWithPartiallyAppliedChunks.mutableView()
        mutable.edit(
            mutable.replaceOperation(
                appliedTextRange.start.toInt(),
                appliedTextRange.end.toInt(),
                appliedText
            )
        )
        patch.apply {
            textWithPartiallyAppliedChunks = mutable.text()
            state =
                if (textWithPartiallyAppliedChunks == textWithAllChunksApplied) {
                    AiPatchFileState.Accepted
                }
                else {
                    AiPatchFileState.AcceptedPartially
                }
        }
    }
}
