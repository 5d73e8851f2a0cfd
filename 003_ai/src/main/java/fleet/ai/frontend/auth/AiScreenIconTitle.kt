/*
 * Renders an AI screen icon title as left-aligned, header3SemiBold text.
 */
package fleet.ai.frontend.auth

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.NoriaParagraphStyle

import elnovia.ElnoviaContext

internal fun ElnoviaContext.AiScreenIconTitle(title: String) {
    // No color is passed, so UiText's default color applies.
    UiText(title, style = TextStyleKeys.header3SemiBold, paragraphStyle = NoriaParagraphStyle.left)
}
