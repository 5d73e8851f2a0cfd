package fleet.ai.frontend.patcher

import andel.text.TextRange
import andel.text.deleteOperation

import fleet.kernel.SharedChangeScope

internal class RejectFragmentChange(
    private val patch: AiPatchEntity,
    private val fragmentPatch: AiPatchEntity,
    private val patchedTextRange: TextRange,
) : Function1<SharedChangeScope, Unit> {
    override fun invoke(shared: SharedChangeScope) {
        // The range is deleted from the fragment patch's fully applied text.
        val view = fragmentPatch.textWithAllChunksApplied.mutableView()
        view.edit(
            view.deleteOperation(
                patchedTextRange.start.toInt(),
                patchedTextRange.end.toInt(),
            ),
        )
        patch.textWithAllChunksApplied = view.text()

        // if textWithAllChunksApplied became equal to original text - reset patch.state to Rejected
        val textToRestore = patch.sources.minByOrNull { it.time }?.baseText
        if (textToRestore == patch.textWithAllChunksApplied) {
            patch.state = AiPatchFileState.Rejected
        }
    }
}
