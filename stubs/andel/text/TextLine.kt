// Stand-in for one line of the host editor's text (andel.text.TextLine).
package andel.text

class TextLine internal constructor(
  private val view: TextView,
  val lineNumber: Long,
) {
  val fromChar: Int get() = view.lineStartOffset(lineNumber.toInt())
  val toCharExcludingSeparator: Int get() = view.lineEndOffset(lineNumber.toInt())
  /** The end including the line's '\n', if it has one. */
  val toChar: Int get() = view.lineEndOffset(lineNumber.toInt(), true)

  fun asCharSequence(): CharSequence = view.string.subSequence(fromChar, toCharExcludingSeparator)

  override fun toString(): String = asCharSequence().toString()
}
