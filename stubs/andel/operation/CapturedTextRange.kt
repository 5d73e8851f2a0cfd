// Stand-in for the host editor's text range taken at one point of a document's edit log (andel.operation.CapturedTextRange).
package andel.operation

import andel.text.TextRange

data class CapturedTextRange(val range: TextRange, val editLog: EditLog)

/**
 * The range in [document]'s text as it is now. The stand-in's documents keep no edits past the captured ones, so
 * the range stands as captured, cut at the text's end; null when it starts past it.
 */
fun CapturedTextRange.rebase(document: andel.editor.Document): TextRange? {
  val length = document.text.charCount.toLong()
  return if (range.start > length) null else TextRange(range.start, minOf(range.end, length))
}
