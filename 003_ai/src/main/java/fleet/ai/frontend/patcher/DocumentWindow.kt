package fleet.ai.frontend.patcher

import andel.text.TextRange
import fleet.common.document.DocumentEntity

/**
 * A part of a document: the text of [document] within [range].
 */
data class DocumentWindow(val document: DocumentEntity, val range: TextRange)

/** The whole document as a window. */
internal fun DocumentEntity.asWindow(): DocumentWindow = DocumentWindow(this, TextRange(0, text.charCount))

/** The window without the blank characters at its ends; null when nothing else is in it. */
internal fun DocumentWindow.trimm(): DocumentWindow? {
  val chars = document.text.asString()
  var start = range.start.toInt()
  var end = range.end.toInt()
  while (start < end && chars[start].isWhitespace()) start++
  while (end > start && chars[end - 1].isWhitespace()) end--
  return if (start == end) null else DocumentWindow(document, TextRange(start, end))
}
