// Stand-in for the host UI toolkit's fork of compose: a rectangle, in pixels.
package androidx.compose.ui.geometry

data class Rect(val left: Float, val top: Float, val right: Float, val bottom: Float) {
  val topLeft: Offset get() = Offset(left, top)
  val size: Size get() = Size(right - left, bottom - top)

  val topRight: Offset get() = Offset(right, top)
  val bottomRight: Offset get() = Offset(right, bottom)
  val bottomLeft: Offset get() = Offset(left, bottom)
  val width: Float get() = right - left
  val height: Float get() = bottom - top
  val minDimension: Float get() = minOf(width, height)
  val maxDimension: Float get() = maxOf(width, height)

  /** The rectangle grown by [delta] on every side. */
  fun inflate(delta: Float): Rect = Rect(left - delta, top - delta, right + delta, bottom + delta)

  companion object {
    val Zero = Rect(0f, 0f, 0f, 0f)
  }
}
