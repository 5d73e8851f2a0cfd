// Stand-in for the host UI toolkit's fork of compose: a colour as ARGB.
package androidx.compose.ui.graphics

data class Color(val argb: Long) {
  companion object {
    val White = Color(0xFFFFFFFF)
    val Transparent = Color(0x00000000)
    val Gray = Color(0xFF888888)
  }
}
