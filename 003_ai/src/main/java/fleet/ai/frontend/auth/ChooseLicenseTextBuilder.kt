/*
 * Builds the license-choice heading: "Welcome to" followed by " JetBrains AI" in the theme's AI
 * text colour, both in the semibold header style. It ends with an inline-content placeholder keyed
 * by aiIconTag, whose content must be supplied under that same tag wherever the string is shown.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.text.appendInlineContent
import fleet.compose.theme.Theme
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys

internal class ChooseLicenseTextBuilder(private val theme: Theme, private val aiIconTag: String) : (ThemedAnnotatedStringBuilder) -> Unit {
   override fun invoke(textBuilder: ThemedAnnotatedStringBuilder) {
      textBuilder.text("Welcome to", TextStyleKeys.header2SemiBold)
      textBuilder.text(" JetBrains AI", TextStyleKeys.header2SemiBold, color = theme.get(ThemeKeys.textAi))
      textBuilder.builder.appendInlineContent(aiIconTag)
   }
}
