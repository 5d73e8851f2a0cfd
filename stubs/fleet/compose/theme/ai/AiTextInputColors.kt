// Stand-in for the host UI toolkit's AI theme: the colours of the AI assistant's text fields.
package fleet.compose.theme.ai

import elnovia.ElnoviaContext
import elnovia.ui.components.TextInputColors
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

fun ElnoviaContext.aiTextInputColors(): TextInputColors {
  val normal = TextInputColors.StateColors(theme[AiThemeKeys.aiInputFieldBackground], theme[AiThemeKeys.aiInputFieldBorder], theme[ThemeKeys.textPrimary])
  return TextInputColors(
    default = normal,
    focused = normal.copy(border = theme[AiThemeKeys.aiInputFieldFocusOutlineDefault]),
    hovered = normal,
    disabled = normal.copy(text = theme[ThemeKeys.textDisabled]),
  )
}
