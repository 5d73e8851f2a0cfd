/*
 * Builds one setting's column: an optional indented header and a 16dp gap, above a vertically
 * centred row that MainAndSuffixRow splits into main part and suffix. Each child is emitted
 * between paired enter and exit calls. The column scope must also be an ElnoviaContext, or the
 * cast throws.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.SettingsControlHeaderView
import fleet.frontend.settings.SettingsControlSuffixView
import elnovia.ElnoviaContext
import elnovia.impl.RTclosure
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.ui.withModifier

private class SettingRowColumn(
  private val renderHeader: SettingsControlHeaderView?,
  private val extraGap: Float,
  private val textMatcher: TextMatching.Matcher?,
  private val renderMainPart: (ElnoviaContext) -> Unit,
  private val suffixRender: SettingsControlSuffixView?,
) : (ColumnScope) -> Unit {
  override fun invoke(columnScope: ColumnScope) {
    val context = columnScope as ElnoviaContext
    if (renderHeader != null) {
      RTenterScope(context, 104)
      // The header indent is 32dp plus extraGap read as dp. For example, an extraGap of 8f gives a
      // 40dp start padding.
      context.withModifier(Modifier.padding(start = (32.dp + extraGap.dp)),
        RTclosure(arrayOf<Any?>(renderHeader, textMatcher), RenderHeader(renderHeader, textMatcher)))
      RTexitScope(context)
      RTenterScope(context, 105)
      context.Spacer(Modifier.height(16.dp))
      RTexitScope(context)
    }

    RTenterScope(context, 108)
    // The row is emitted whether or not there is a header. Its closure captures both the render
    // function and the suffix.
    context.Row(verticalAlignment = Alignment.CenterVertically,
      content = RTclosure(arrayOf<Any?>(renderMainPart, suffixRender), MainAndSuffixRow(renderMainPart, suffixRender)))
    RTexitScope(context)
  }
}
