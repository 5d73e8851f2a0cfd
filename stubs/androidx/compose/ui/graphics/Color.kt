// Stand-in for the host UI toolkit's fork of compose: a colour as ARGB.
package androidx.compose.ui.graphics

data class Color(val argb: Long) {
  /** The opacity, 0 to 1. */
  val alpha: Float get() = ((argb ushr 24) and 0xFF) / 255f

  /** The red, green and blue channels, 0 to 1. */
  val red: Float get() = ((argb ushr 16) and 0xFF) / 255f
  val green: Float get() = ((argb ushr 8) and 0xFF) / 255f
  val blue: Float get() = (argb and 0xFF) / 255f

  fun copy(alpha: Float): Color = Color((argb and 0xFFFFFF) or ((alpha.coerceIn(0f, 1f) * 255).toLong() shl 24))

  companion object {
    val White = Color(0xFFFFFFFF)
    /** No colour given: the element keeps the colour it would have. */
    val Unspecified = Color(0x00000000)
    val Transparent = Color(0x00000000)
    val Gray = Color(0xFF888888)
    val Red = Color(0xFFFF0000)
  }
}
