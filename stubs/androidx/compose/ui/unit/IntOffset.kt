// Stand-in for the host UI toolkit's fork of compose: a point, in whole pixels.
package androidx.compose.ui.unit

data class IntOffset(val x: Int, val y: Int) {
  companion object {
    val Zero = IntOffset(0, 0)
  }
}
