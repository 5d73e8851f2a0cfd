package fleet.ai.frontend.patcher

import andel.text.TextRange

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.DocumentEntity
import fleet.common.document.editors
import fleet.frontend.editor.generatedEdit
import fleet.kernel.shared

internal class RejectFragmentChange(
  private val document: DocumentEntity,
  private val rejectedTextRange: TextRange,
  private val patch: AiPatchEntity,
  private val receiver: AiPatchEntity,
  private val patchedTextRange: TextRange,
) : (ChangeScope) -> Unit {
  /**
   * Reverts the rejected range in every editor open on the document, then records the patch state
   * in the shared scope, all within the one change scope.
   */
  override fun invoke(changeScope: ChangeScope) {
    with(changeScope) {
      document.editors.forEach { editor ->
        editor.generatedEdit {
          RejectRangeEdit(rejectedTextRange = rejectedTextRange).invoke(this)
        }
      }
      shared {
        PatchStateChange(patch, receiver, patchedTextRange).invoke(this)
      }
    }
  }
}
