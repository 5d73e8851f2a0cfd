// Stand-in for the host UI toolkit's fork of compose: a size, in pixels.
package androidx.compose.ui.geometry

data class Size(val width: Float, val height: Float) {
  /** The smaller and the larger of the two sides. */
  val minDimension: Float get() = minOf(width, height)
  val maxDimension: Float get() = maxOf(width, height)

  companion object {
    val Zero = Size(0f, 0f)
  }
}
