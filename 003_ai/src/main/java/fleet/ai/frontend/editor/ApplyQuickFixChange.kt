package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.SourceRange
import fleet.common.document.EditorEntity
import andel.editor.setCaretAtOffset
import fleet.frontend.editor.edit

class ApplyQuickFixChange(
  private val editor: EditorEntity,
  private val sourceRange: SourceRange,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // The caret moves to the start of the fixed range.
    editor.edit(changeScope) { setCaretAtOffset(sourceRange.range.start) }
  }
}
