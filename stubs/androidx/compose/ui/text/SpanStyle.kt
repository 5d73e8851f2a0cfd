// Stand-in for the host UI toolkit's fork of compose: the style of a range of text (not drawn).
package androidx.compose.ui.text

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration

data class SpanStyle(val color: Color? = null, val textDecoration: TextDecoration? = null, val fontWeight: FontWeight? = null) {
  /** The same with a [background] behind the text (not drawn). */
  constructor(color: Color?, background: Color?) : this(color)
}
