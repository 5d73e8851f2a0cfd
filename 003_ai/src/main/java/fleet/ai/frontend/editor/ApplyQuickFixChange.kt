package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.SourceRange
import fleet.common.document.EditorEntity
import fleet.frontend.editor.edit

class ApplyQuickFixChange(
  private val editor: EditorEntity,
  private val sourceRange: SourceRange,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // The edit call needs the ChangeScope as its receiver, so it has to run inside this block.
    with(changeScope) {
      editor.edit(editSpec = ApplyQuickFixEdit(sourceRange))
    }
  }
}
