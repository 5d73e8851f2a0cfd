/*
 * Draws one line inviting feedback on the AI assistant, placed at the end of its Box. The line is
 * a single themed annotated string: a clickable URL link in the AI icon-text color, followed by
 * plain text in the secondary text color.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.unit.dp
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys

@Composable
internal fun ColumnScope.aiChatSendFeedback() {
    Box {
        // The modifier pins the text to the end of the Box, with 12 dp padding on each side and 6
        // dp below.
        UiText(
            buildThemedAnnotatedString {
                link(
                    "Send feedback",
                    TextStyleKeys.medium,
                    textColor = theme[AiThemeKeys.aiIconText],
                    link = LinkAnnotation.Url("https://feedback.example/fleet-ai/")
                )
                text("\u00a0to help improve AI assistant", TextStyleKeys.medium, color = theme[ThemeKeys.textSecondary])
            },
            style = TextStyleKeys.default,
            modifier = Modifier.Companion.align(Alignment.Companion.CenterEnd).padding(start = 12.dp, end = 12.dp, bottom = 6.dp)
        )
    }
}
