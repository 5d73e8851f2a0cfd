// Stand-in for the host UI toolkit's fork of compose: a text; the styles of its ranges are not drawn.
package androidx.compose.ui.text

class AnnotatedString(val text: String) {
  override fun toString(): String = text
}
