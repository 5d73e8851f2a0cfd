// Stand-in for the host UI toolkit's fork of compose: a length in density-independent pixels.
package androidx.compose.ui.unit

@JvmInline
value class Dp(val value: Float) : Comparable<Dp> {
  override fun toString(): String = "${value}.dp"
  operator fun plus(other: Dp): Dp = Dp(value + other.value)
  operator fun minus(other: Dp): Dp = Dp(value - other.value)
  operator fun times(n: Int): Dp = Dp(value * n)
  operator fun div(n: Int): Dp = Dp(value / n)
  override operator fun compareTo(other: Dp): Int = value.compareTo(other.value)
  companion object {
    /** No length given. */
    val Unspecified = Dp(Float.NaN)

    /** As long as the space allows. */
    val Infinity = Dp(Float.POSITIVE_INFINITY)
  }
}

val Int.dp: Dp get() = Dp(toFloat())

val Double.dp: Dp get() = Dp(toFloat())

val Float.dp: Dp get() = Dp(this)

/** The length without its sign. */
fun abs(x: Dp): Dp = Dp(kotlin.math.abs(x.value))

fun min(a: Dp, b: Dp): Dp = if (a.value <= b.value) a else b

/** [n] times [dp]. */
operator fun Int.times(dp: Dp): Dp = Dp(this * dp.value)
