// Stand-in for the host UI toolkit's fork of compose: the sizes a layout may take, in pixels.
package androidx.compose.ui.unit

data class Constraints(val minWidth: Int = 0, val maxWidth: Int = Int.MAX_VALUE, val minHeight: Int = 0, val maxHeight: Int = Int.MAX_VALUE) {
  companion object {
    /** A bound that doesn't bound. */
    const val Infinity: Int = Int.MAX_VALUE

    /** Exactly [height] high, as wide as the parent allows. */
    fun fixedHeight(height: Int): Constraints = Constraints(minHeight = height, maxHeight = height)
  }
}
