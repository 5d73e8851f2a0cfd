/*
 * Renders the logged-out assistant screen inside AiScreen: a header title with the assistant icon
 * inlined in its text, then the features promo, then a centered column with the login button above
 * a 32 dp tall column built by AssistantLoggedOutColumnLambda. The theme is read once and shared
 * by the title and column lambdas.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import fleet.compose.theme.LocalTheme
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal fun ElnoviaContext.AssistantLoggedOutScreen() = AiScreen {
    val theme = LocalTheme.current
    // Serves as the key in inlineContent and is also passed to the title builder, so the icon only
    // shows where the text uses this same id.
    val aiIconTag = "[aiIconTag]"

    // The tag in the title text is replaced by the assistant icon
    val inlineContent = mapOf(
        aiIconTag to InlineTextContent(
            Placeholder(
                width = 20.sp,
                height = 17.sp,
                placeholderVerticalAlign = PlaceholderVerticalAlign.AboveBaseline
            )
        ) {
            // The slot is 20 by 17 sp and sits above the baseline, while the padding moves the
            // icon 4 dp from its start and lifts it 1 dp.
            Icon(
                key = IconKeys.Ai.assistant,
                modifier = Modifier.padding(start = 4.dp, bottom = (1).dp),
            )
        }
    )

    UiText(
        buildThemedAnnotatedString {
            AssistantTextLambda(theme, aiIconTag)(this)
        },
        textStyle = TextStyleKeys.header2SemiBold,
        paragraphStyle = NoriaParagraphStyle.multiline,
        inlineContents = inlineContent,
    )

    featuresPromo()

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        JbaLogInButton(isLoginInProgress())

        withModifier(Modifier.height(32.dp)) {
            // Remembered across recompositions and cancelled when this content leaves composition,
            // so anything the column lambda launches ends with the screen.
            val coroutineScope = rememberCoroutineScope()
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                AssistantLoggedOutColumnLambda(coroutineScope, theme)(this)
            }
        }
    }
}
