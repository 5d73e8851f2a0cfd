// Stand-in for one line of the host editor's text (andel.text.TextLine).
package andel.text

class TextLine internal constructor(
  private val view: TextView,
  val lineNumber: Long,
) {
  val fromChar: Int get() = view.lineStartOffset(lineNumber.toInt())
  val toCharExcludingSeparator: Int get() = view.lineEndOffset(lineNumber.toInt())
  /** The end without the line's '\n'. */
  val toChar: Int get() = toCharExcludingSeparator
  /** The end including the line's '\n', if it has one. */
  val toCharIncludingSeparator: Int get() = view.lineEndOffset(lineNumber.toInt(), true)

  fun asCharSequence(): LineText = LineText(view.string.subSequence(fromChar, toCharExcludingSeparator))

  /** The characters of the line from [startIndex] until [endIndex]. */
  fun subSequence(startIndex: Int, endIndex: Long): CharSequence = asCharSequence().subSequence(startIndex, endIndex)

  /** Whether the line has no characters (its separator aside). */
  fun isEmpty(): Boolean = fromChar == toCharExcludingSeparator

  /** The text's characters from [from] until [to]. */
  fun text(from: Int, to: Int): CharSequence = view.string(from, to)

  /** The line below, or null for the last. */
  fun next(): TextLine? = if (lineNumber + 1 < view.lineCount) TextLine(view, lineNumber + 1) else null

  /** The line above, or null for the first. */
  fun prev(): TextLine? = if (lineNumber > 0) TextLine(view, lineNumber - 1) else null

  /** The characters of the text from [from] until [to], offsets of the whole text. */
  fun fragment(from: Long, to: Long): CharSequence = view.string.subSequence(from.toInt(), to.toInt())

  override fun toString(): String = asCharSequence().toString()
}
