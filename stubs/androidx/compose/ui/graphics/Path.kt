// Stand-in for the host UI toolkit's fork of compose: an outline drawn with lines (nothing is drawn here, so it keeps nothing).
package androidx.compose.ui.graphics

class Path {
  fun lineTo(x: Float, y: Float) = Unit
}
