// Stand-in for the host editor's text: the part of a line after its leading spaces and tabs.
package andel.text

/** A part of a text, from [fromChar] until [toChar]. */
data class TextFragment(val fromChar: Long, val toChar: Long)

/** The line without its leading spaces and tabs (and without its '\n'); a blank line gives an empty part at its end. */
fun TextLine.dropLeadingWhitespace(): TextFragment {
  val chars = asCharSequence()
  val indent = chars.takeWhile { it == ' ' || it == '\t' }.length
  return TextFragment((fromChar + indent).toLong(), toCharExcludingSeparator.toLong())
}

/** The spaces and tabs the line starts with. */
fun TextLine.leadingWhitespace(): CharSequence = asCharSequence().takeWhile { it == ' ' || it == '\t' }
