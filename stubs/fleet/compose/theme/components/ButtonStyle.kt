// Stand-in for the host UI toolkit's components: how a button looks (its colours and size).
package fleet.compose.theme.components

import androidx.compose.ui.graphics.Color

data class ButtonStyle(
  val colors: Colors = Colors(),
  val large: Boolean = false,
  val primary: Boolean = false,
  val decorations: Decorations = Decorations(),
) {
  /** What is drawn on the button: its icon's parts recoloured by [palette] (by the part's name). */
  data class Decorations(
    val palette: Map<String, Color>? = null,
    /** The button's fixed width, where it has one. */
    val width: androidx.compose.ui.unit.Dp? = null,
    val contentPadding: androidx.compose.foundation.layout.PaddingValues = androidx.compose.foundation.layout.PaddingValues(),
    val height: androidx.compose.ui.unit.Dp = androidx.compose.ui.unit.Dp(24f),
    val minWidth: androidx.compose.ui.unit.Dp = androidx.compose.ui.unit.Dp(0f),
    /** Its icon's parts recoloured by the part's name. */
    val iconPalette: Map<String, Color>? = null,
  )

  data class Colors(
    val background: Color = Color(0xFF3C3F41),
    val border: Color = Color(0xFF5E6060),
    val text: Color = Color(0xFFDFE1E5),
    /** The border by the button's state; each is the plain border unless set. */
    val borderColor: Color = border,
    val borderColorHover: Color = border,
    val borderColorClick: Color = border,
    val borderColorFocused: Color = border,
  ) {
    /** The colour of what the button shows. */
    val foreground: Color get() = text
  }
}
