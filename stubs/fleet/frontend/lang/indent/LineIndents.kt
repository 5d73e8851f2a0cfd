// Stand-in for the host's language support (fleet.frontend.lang.indent): the indent of a line of a text.
package fleet.frontend.lang.indent

import andel.text.Text
import andel.text.charSequence

/** The spaces and tabs that start the line holding [offset]. */
fun currentLineIndent(text: Text, offset: Long): String {
  val chars = text.view().charSequence()
  val lineStart = chars.lastIndexOf('\n', (offset - 1).toInt().coerceIn(-1, chars.length - 1)) + 1
  return chars.subSequence(lineStart, chars.length).takeWhile { it == ' ' || it == '\t' }.toString()
}
