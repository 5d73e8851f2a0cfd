// Stand-in for the host UI toolkit's fork of compose: a rectangle, in pixels.
package androidx.compose.ui.geometry

data class Rect(val left: Float, val top: Float, val right: Float, val bottom: Float) {
  val topLeft: Offset get() = Offset(left, top)
  val size: Size get() = Size(right - left, bottom - top)
}
