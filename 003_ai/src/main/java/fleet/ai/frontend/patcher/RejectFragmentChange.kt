/*
 * Rejects one fragment of a patch. The rejected range is deleted from the document through each
 * open editor, and in shared state the matching patched range is removed from the fully applied
 * text. If that text then equals the base text of the earliest source, the patch is marked
 * Rejected.
 */
package fleet.ai.frontend.patcher

import andel.text.TextRange
import andel.text.deleteOperation
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentEntity
import fleet.common.document.editors
import fleet.frontend.editor.generatedEdit
import fleet.kernel.SharedChangeScope
import fleet.kernel.shared

/** Records a rejected fragment in the patch's state: the range leaves the fully applied text. */
internal class PatchStateChange(
    private val patch: AiPatchEntity,
    private val fragmentPatch: AiPatchEntity,
    private val patchedTextRange: TextRange,
) : Function1<SharedChangeScope, Unit> {
    override fun invoke(shared: SharedChangeScope) {
        // The text is read from fragmentPatch, but the edited result is stored on patch, so the
        // deletion is made against fragmentPatch's version.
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

/**
 * The two ranges are kept apart: rejectedTextRange is deleted from the live document, and
 * patchedTextRange is deleted from the receiver's fully applied text.
 */
internal class RejectFragmentChange(
  private val document: DocumentEntity,
  private val rejectedTextRange: TextRange,
  private val patch: AiPatchEntity,
  private val receiver: AiPatchEntity,
  private val patchedTextRange: TextRange,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    with(changeScope) {
      document.editors.forEach { editor ->
        editor.generatedEdit {
          DeleteRangeEdit(rejectedTextRange = rejectedTextRange).invoke(this)
        }
      }
      // The patch state update runs after every editor edit, within the same change scope.
      shared {
        PatchStateChange(patch, receiver, patchedTextRange).invoke(this)
      }
    }
  }
}
