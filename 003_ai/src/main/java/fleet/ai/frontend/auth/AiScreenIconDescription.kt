/*
 * Renders a description text for an AI screen icon, left-aligned, in the default text style.
 */
package fleet.ai.frontend.auth

import androidx.compose.ui.text.AnnotatedString

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.theme

import elnovia.ElnoviaContext

internal fun ElnoviaContext.AiScreenIconDescription(description: AnnotatedString) {
    // The color is read from the theme's textSecondary key, not fixed here.
    UiText(description, style = TextStyleKeys.default, color = theme[ThemeKeys.textSecondary], paragraphStyle = NoriaParagraphStyle.left)
}
