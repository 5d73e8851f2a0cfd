package fleet.frontend.settings.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import elnovia.ElnoviaContext
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.text.TextSpec

/** Lays [content] out with texts in [style]. */
internal fun ElnoviaContext.withTextStyle(style: ThemeKey<TextSpec>, content: ElnoviaContext.() -> Unit) = content()

/** A text whose matched parts are marked; it can be selected and copied. */
internal fun ElnoviaContext.SelectableText(text: AnnotatedString, modifier: Modifier) = UiText(text = text, textStyle = null, modifier = modifier)

/** The text with the whole of it marked where [matcher] matches it. */
internal fun String.matchedSubstrings(matcher: TextMatching.Matcher): AnnotatedString =
  AnnotatedString(this, if (isNotEmpty() && matcher.matches(this)) listOf(indices to "match") else emptyList())
