// Stand-in for the host UI toolkit's fork of compose: a rectangle in whole pixels.
package androidx.compose.ui.unit

data class IntRect(val left: Int, val top: Int, val right: Int, val bottom: Int) {
  val size: IntSize get() = IntSize(right - left, bottom - top)
}
