package fleet.ai.frontend.patcher

import andel.text.charSequence
import fleet.diff.common.DiffFragmentType
import fleet.diff.frontend.DocumentDiffEntity
import fleet.frontend.ui.editor.LineStatus
import fleet.frontend.ui.editor.LineStatusesProvider
import fleet.kernel.plugins.PluginScope

/**
 * The lines of a patched document that its patch changed, from the diff between the text before and after: each
 * fragment of the right side marks its lines as added, modified or (for a removed piece, its line) deleted.
 */
internal fun aiPatchLineStatuses(scope: PluginScope, documentDiff: DocumentDiffEntity): LineStatusesProvider = LineStatusesProvider {
  val oldText = documentDiff.oldDocument.text
  val newText = documentDiff.document.text
  val text = newText.view().charSequence()
  fun lineOf(offset: Long): Int = text.subSequence(0, offset.toInt().coerceIn(0, text.length)).count { it == '\n' }
  documentDiff.diff.query(oldText, newText).mapNotNull { (_, right) ->
    val type = when (right.type) {
      DiffFragmentType.ADDED -> LineStatus.Type.ADDED
      DiffFragmentType.MODIFIED -> LineStatus.Type.MODIFIED
      DiffFragmentType.DELETED -> LineStatus.Type.DELETED
      DiffFragmentType.UNCHANGED -> return@mapNotNull null
    }
    val last = if (right.endOffsetExcluding > right.startOffset) right.endOffsetExcluding - 1 else right.startOffset
    LineStatus(lineOf(right.startOffset)..lineOf(last), type)
  }.toList()
}
