package fleet.ai.frontend.patcher

import fleet.common.document.EditorEntity
import fleet.common.document.editors
import fleet.diff.common.DiffFragment
import fleet.frontend.editor.multiCaret

internal
/**
 * Finds the diff fragment under the primary caret of the focused editor showing the highlighter's
 * markup document. The editor is null when there is no markup, document or focused editor. The
 * fragment is also null when there is no diff or no fragment at the caret.
 */
val PatchHighlighterFocus = fun(patchHighlighter: AiPatchHighlighter): Triple<AiPatchHighlighter, EditorEntity?, DiffFragment?> {
  val document = patchHighlighter.markup?.document
  val focusedEditor: EditorEntity? = document?.editors?.find { it.focused }
  val difffragment: DiffFragment? = focusedEditor?.let {
    patchHighlighter.documentDiff?.let { diffEntity ->
      diffEntity.diff.queryByRightOffset(diffEntity.oldDocument.text, diffEntity.document.text, it.multiCaret.primaryCaret.offset)?.second
    }
  }
  return Triple(patchHighlighter, focusedEditor, difffragment)
}
