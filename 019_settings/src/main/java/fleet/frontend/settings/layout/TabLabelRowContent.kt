/*
 * Fills a tab's label row with the label text, using the tab's text colour and the bold flag. Only
 * when the search query contains non-whitespace text does it add a 2dp gap and a 25dp centred box
 * holding PropertyCountBadge.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ui.components.tabs.TabStateColors
import elnovia.ui.components.tabs.tabNonJumpingLabelText

internal class TabLabelRowContent(private val label: String,
                                  private val colors: TabStateColors,
                                  private val isBold: Boolean,
                                  private val searchQuery: String,
                                  private val propertiesToShow: List<SettingProperty>,) : (RowScope) -> Unit {
  override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      tabNonJumpingLabelText(label, colors.text, false, isBold)
      // A blank query such as " " hides the badge even when properties are present.
      if (searchQuery.isNotBlank()) {
        Spacer(Modifier.width(2.dp))
        Box(modifier = Modifier.width(25.dp), contentAlignment = Alignment.Center, content = PropertyCountBadge(propertiesToShow))
      }
    }
  }
}
