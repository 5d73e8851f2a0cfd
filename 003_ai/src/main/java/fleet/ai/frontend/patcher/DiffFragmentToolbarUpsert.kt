/*
 * A change callback that creates or refreshes the toolbar entity for one patch highlighter and
 * ties it to the given editor, its document and the diff fragment's edit range.
 */
package fleet.ai.frontend.patcher

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.createAnchor
import fleet.diff.common.DiffFragment
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity

internal
class DiffFragmentToolbarUpsert(
  private val diffFragment: DiffFragment,
  private val editor: EditorEntity,
  private val patchHighlighter: AiPatchHighlighter,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    val textRange = diffFragment.editRange
    // The popup is placed through an anchor at the fragment's start offset, not through a raw
    // offset.
    val anchor: LocalAnchor = changeScope.createAnchor(editor.document, textRange.start)
    // Upsert is keyed by the highlighter, so repeated calls for the same highlighter update one
    // toolbar instead of adding another.
    changeScope.upsert(AiDiffFragmentToolbar, AiDiffFragmentToolbar.HighlighterAttr, patchHighlighter) {
      set(AiDiffFragmentToolbar.TextRangeAttr, textRange)
      set(EditorComponentEntity.editorAttr, editor)
      set(DocumentComponentEntity.documentAttr, editor.document)
      set(EditorPopupEntity.anchorAttr, anchor)
    }
  }
}
