// Stand-in for the host UI toolkit's fork of compose: a line drawn along text (not drawn).
package androidx.compose.ui.text.style

class TextDecoration private constructor(val name: String) {
  companion object {
    val None = TextDecoration("None")
    val Underline = TextDecoration("Underline")
  }
}
