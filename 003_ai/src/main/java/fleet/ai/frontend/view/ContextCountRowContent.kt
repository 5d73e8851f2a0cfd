/*
 * Renders a row label reading CONTEXT followed by the entry count, in the theme's secondary text
 * colour with the header5SemiBold style.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext

internal class ContextCountRowContent(private val entryCount: Int) : (RowScope) -> Unit {
  override fun invoke(rowScope: RowScope) {
    // Throws ClassCastException unless the RowScope is also a ElnoviaContext.
    val context = rowScope as ElnoviaContext
    // For entryCount 3 the label is "CONTEXT 3"; zero and singular counts get no special wording.
    context.UiText("CONTEXT $entryCount", context.getTheme()[ThemeKeys.textSecondary], TextStyleKeys.header5SemiBold)
  }
}
