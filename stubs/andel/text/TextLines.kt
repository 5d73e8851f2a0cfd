// Stand-in for the host editor's list of a text's lines (andel.text.TextLines).
package andel.text

class TextLines internal constructor(private val view: TextView) : AbstractList<TextLine>() {
  override val size: Int get() = view.lineCount
  override fun get(index: Int): TextLine = TextLine(view, index.toLong())

  /** The line that holds [offset]; the text's end belongs to the last line. */
  fun atCharOffset(offset: Long): TextLine = get(view.lineAt(offset.toInt()))

  /** The number of the line that holds [offset]. */
  fun offsetToLineNumber(offset: Long): Long = view.lineAt(offset.toInt()).toLong()

  fun get(index: Long): TextLine = get(index.toInt())

  /** Where line [line] starts. */
  fun lineStartOffset(line: Long): Long = get(line).fromChar.toLong()

  /** Where line [line] ends, before its separator. */
  fun lineEndOffset(line: Long): Long = get(line).toCharExcludingSeparator.toLong()
}
