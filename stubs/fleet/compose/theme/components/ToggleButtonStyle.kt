// Stand-in for the host UI toolkit's components: how a toggle button looks, selected and not (not drawn).
package fleet.compose.theme.components

import androidx.compose.ui.graphics.Color

data class ToggleButtonStyle(
  val decorations: Decorations = Decorations(),
  val unselectedColors: Colors = Colors(),
  val selectedColors: Colors = Colors(),
) {
  /** What the button shows beside its colours, by name (the icon's colour ...). */
  data class Decorations(val specifics: Map<String, Any?> = emptyMap())

  data class Colors(
    val background: Color = Color.Transparent,
    val backgroundHovered: Color = Color.Transparent,
    val backgroundPressed: Color = Color.Transparent,
  )
}
