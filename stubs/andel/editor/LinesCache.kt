// Stand-in for the host editor's cache of the laid-out lines of a document.
package andel.editor

class LinesCache(private val document: MutableDocument) {
  fun linesCount(): Long = document.text.lineCount.toLong()

  /** The soft-wrap builder the lines were broken with; the stand-in wraps no lines, so none. */
  val softWrapBuilder: Any? get() = null

  /** The document's lines as laid out. */
  fun linesLayout(): LinesLayout = LinesLayout(linesCount())
}
