package fleet.ai.frontend.patcher

import andel.text.TextRange

/**
 * An offset of a document, and whether text typed at it goes into what starts ([inclusiveStart]) or ends
 * ([inclusiveEnd]) there.
 */
internal data class Anchor(val offset: Long, val inclusiveStart: Boolean, val inclusiveEnd: Boolean)

/** [range] with each end put through [anchor]: the range between the anchors' offsets. */
internal fun remap(range: TextRange, anchor: (Long) -> Anchor): TextRange =
  TextRange(anchor(range.start).offset, anchor(range.end).offset)
