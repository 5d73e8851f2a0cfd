/*
 * Builds the assistant heading: semibold "Introducing", then the product name in the theme's AI
 * text color, then an inline-content placeholder keyed by the given tag.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.text.appendInlineContent

import fleet.compose.theme.Theme
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys

internal class AssistantTextLambda(private val theme: Theme, private val aiIconTag: String) : (ThemedAnnotatedStringBuilder) -> Unit {
  override fun invoke(builder: ThemedAnnotatedStringBuilder): Unit {
    builder.text("Introducing", TextStyleKeys.header2SemiBold)
    builder.text(" JetBrains AI Assistant", TextStyleKeys.header2SemiBold, color = theme.get(ThemeKeys.textAi))
    // Only the tag is appended here. The matching inline content must be supplied under the same
    // tag wherever this text is rendered.
    builder.builder.appendInlineContent(aiIconTag)
  }
}
