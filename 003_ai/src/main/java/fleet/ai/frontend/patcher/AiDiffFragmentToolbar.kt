/*
 * Declares a retractable editor popup entity that stores a text range and a reference to an
 * AiPatchHighlighter. Its document component ignores every edit, so document edits passed to that
 * component never adjust the stored range.
 */
package fleet.ai.frontend.patcher

import andel.editor.DocumentComponent
import andel.operation.Operation
import andel.text.Text
import andel.text.TextRange
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.components.EditorProtectedPopup

data class AiDiffFragmentToolbar(override val eid: Int) : RetractableEntity, EditorPopupEntity, EditorProtectedPopup {

  companion object : EntityType<AiDiffFragmentToolbar>(AiDiffFragmentToolbar::class, ::AiDiffFragmentToolbar, EditorPopupEntity) {
    /**
     * The stored range keeps its written value, because the component below does nothing on edits.
     */
    val TextRangeAttr = requiredValue("textRange", TextRange.serializer())
    /**
     * With the unique flag, each highlighter is referenced by at most one toolbar, and
     * cascade-delete-by ties the toolbar to it.
     */
    val HighlighterAttr = requiredRef<AiPatchHighlighter>("highlighter", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
  }

  val textRange: TextRange by TextRangeAttr

  val highlighter: AiPatchHighlighter by HighlighterAttr

  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    return object : DocumentComponent {
      // The toolbar does not react to document edits.
      override fun edit(before: Text, after: Text, edit: Operation) {
      }
    }
  }
}
