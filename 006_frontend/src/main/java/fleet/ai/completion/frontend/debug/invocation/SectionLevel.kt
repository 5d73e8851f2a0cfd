package fleet.ai.completion.frontend.debug.invocation

import androidx.compose.ui.unit.Dp
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextSpec

/**
 * How a section of the invocation view is set: the style of its title, the space below the title and after the section.
 */
internal enum class SectionLevel(val textStyleKey: ThemeKey<TextSpec>, val innerSpacer: Dp, val outerSpacer: Dp) {
  Large(TextStyleKeys.header3SemiBold, SPACE, LARGE),
  Medium(TextStyleKeys.defaultSemiBold, SPACE / 2, SPACE),
}
