// Stand-in for the host UI toolkit's fork of compose: how an element disappears (not animated here).
package androidx.compose.animation

class ExitTransition(val name: String) {
  companion object {
    /** The element goes at once. */
    val None = ExitTransition("None")
  }
}
