// Stand-in for the host UI toolkit's theme graphics (fleet.compose.theme.graphics): a colour from its CSS hex notation.
package fleet.compose.theme.graphics

import androidx.compose.ui.graphics.Color

/** The colour of [hex], without '#': RGB, RGBA, RRGGBB or RRGGBBAA; fails for anything else. */
fun Color.Companion.css(hex: String): Color {
  require(hex.length in setOf(3, 4, 6, 8) && hex.all { it.isDigit() || it.lowercaseChar() in 'a'..'f' }) { "not a CSS colour: $hex" }
  val full = if (hex.length <= 4) hex.map { "$it$it" }.joinToString("") else hex
  val rgb = full.substring(0, 6).toLong(16)
  val alpha = if (full.length == 8) full.substring(6).toLong(16) else 0xFF
  return Color((alpha shl 24) or rgb)
}
