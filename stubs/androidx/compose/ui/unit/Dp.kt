// Stand-in for the host UI toolkit's fork of compose: a length in density-independent pixels.
package androidx.compose.ui.unit

@JvmInline
value class Dp(val value: Float) {
  override fun toString(): String = "${value}.dp"
}

val Int.dp: Dp get() = Dp(toFloat())
