// Stand-in for the host UI toolkit's fork of compose: an offset in density-independent pixels.
package androidx.compose.ui.unit

data class DpOffset(val x: Dp, val y: Dp) {
  companion object {
    val Zero: DpOffset = DpOffset(Dp(0f), Dp(0f))
  }
}
