// Stand-in for the host UI toolkit's fork of compose: how many pixels a dp is (one, here).
package androidx.compose.ui.unit

open class Density(val density: Float = 1f) {
  fun Dp.toPx(): Float = value * density

  fun Dp.roundToPx(): Int = Math.round(value * density)

  @JvmName("toPxOf")
  fun toPx(dp: Dp): Float = dp.toPx()

  @JvmName("roundToPxOf")
  fun roundToPx(dp: Dp): Int = dp.roundToPx()

  /** [px] pixels in dp. */
  @JvmName("toDpOf")
  fun toDp(px: Float): Dp = Dp(px / density)

  @JvmName("floatToDp")
  fun Float.toDp(): Dp = Dp(this / density)
}
