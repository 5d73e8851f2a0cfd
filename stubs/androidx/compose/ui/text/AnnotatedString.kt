// Stand-in for the host UI toolkit's fork of compose: a text with styled ranges.
package androidx.compose.ui.text

import androidx.compose.ui.graphics.Color

class AnnotatedString(val text: String, val spanStyles: List<Range> = emptyList()) {
  /** [color] applies to text[start, end). */
  data class Range(val start: Int, val end: Int, val color: Color?, val highlighted: Boolean)

  override fun toString(): String = text
}
