package fleet.ai.frontend.patcher

import andel.intervals.Interval
import andel.text.TextRange
import fleet.diff.common.DiffFragment
import fleet.diff.common.DiffFragmentType
import fleet.diff.frontend.DocumentDiffEntity
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.components.editor.editorScheme

/** The fragments of the diff's right side from [offset] on ([forward]) or before it, nearest first. */
internal fun DocumentDiffEntity.queryRight(offset: Long, forward: Boolean): Sequence<DiffFragment> =
  diff.queryRight(oldDocument.text, document.text, offset, forward)

/** An interval for each fragment of the diff's right side; none without a diff. */
@JvmName("documentDiffToInterval")
internal fun DocumentDiffEntity?.toInterval(): List<Interval<Long, TextAttributesKey>> =
  this?.diff?.queryRight(oldDocument.text, document.text)?.map { it.toInterval() }?.toList().orEmpty()

/** The range the changed fragments of the diff's right side are painted in, from the first to the last. */
internal fun DocumentDiffEntity.paintRange(): TextRange {
  val changed = diff.queryRight(oldDocument.text, document.text).filter { it.type != DiffFragmentType.UNCHANGED }.toList()
  return if (changed.isEmpty()) TextRange(0, 0) else TextRange(changed.first().paintRange.start, changed.last().paintRange.end)
}

/** Whether the key paints a diff: an added, deleted or modified piece. */
internal val TextAttributesKey.isDiff: Boolean
  get() = this == editorScheme.diffAdded || this == editorScheme.diffDeleted || this == editorScheme.diffModified
