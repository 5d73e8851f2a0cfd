/*
 * Upserts the toolbar when both a focused editor and a caret fragment exist. Otherwise it deletes
 * any existing toolbar, and does nothing when there is none.
 */
package fleet.ai.frontend.patcher

import fleet.common.document.EditorEntity
import fleet.diff.common.DiffFragment
import fleet.kernel.change

internal
suspend fun updateDiffFragmentToolbar(highlighterEditorAndFocusedDiffFragment: Triple<AiPatchHighlighter, EditorEntity?, DiffFragment?>) {
  val (patchHighlighter, editor, difffragment) = highlighterEditorAndFocusedDiffFragment
  if (editor != null && difffragment != null) {
    change(DiffFragmentToolbarUpsert(difffragment, editor, patchHighlighter))
  } else {
    patchHighlighter.toolbar?.let { toolbar ->
      change(ToolbarDelete(toolbar))
    }
  }
}
