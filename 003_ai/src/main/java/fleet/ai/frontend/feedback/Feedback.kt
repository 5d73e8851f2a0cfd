package fleet.ai.frontend.feedback

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.ButtonColors
import fleet.compose.theme.components.acceptButtonColors
import fleet.compose.theme.components.dangerousButtonColors
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext

/**
 * Theme-dependent colours are lambdas on ElnoviaContext, so they are read from the current theme at
 * each call instead of being fixed when the enum loads. inputBorderColor returns the focus border
 * first and the focus outline second.
 */
enum class Feedback(val iconKey: ThemeKey<String>,
                    val tooltip: String,
                    val iconColor: ThemeKey<Color>,
                    val inputBorderColor: ElnoviaContext.() -> Pair<Color, Color>,
                    val sendButtonColor: ElnoviaContext.() -> ButtonColors,
                    val description: String,
                    val tag: String)
{
  Positive(
    iconKey = IconKeys.Air.like,
    tooltip = "Like Answer",
    iconColor = ThemeKeys.iconBackgroundGreen,
    inputBorderColor = {getTheme().get(ThemeKeys.inputFieldFocusBorderPositive) to getTheme().get(ThemeKeys.inputFieldFocusOutlinePositive)},
    sendButtonColor = {acceptButtonColors()},
    description = "What did you like?",
    tag = "Positive-feedback"),

  Negative(
    iconKey = IconKeys.Air.dislike,
    tooltip = "Dislike Answer",
    iconColor = ThemeKeys.iconBackgroundRed,
    inputBorderColor = {getTheme().get(ThemeKeys.inputFieldFocusBorderError) to getTheme().get(ThemeKeys.inputFieldFocusOutlineError)},
    sendButtonColor = {dangerousButtonColors()},
    description = "What can be improved?",
    tag = "Negative-feedback"),

}
