/*
 * Renders one settings tab's label. The text is chosen from the location, and bold weight is
 * chosen from the tab state. A Row is then filled with TabLabelRowContent, which also receives the
 * search query and the properties for the count badge.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Alignment
import fleet.compose.theme.text.TextSpec
import fleet.frontend.settings.Location
import elnovia.ElnoviaContext
import elnovia.ui.components.tabs.TabState
import elnovia.ui.components.tabs.TabStateColors

internal class SettingsTabContent(private val location: Location,
                                 private val searchQuery: String,
                                 private val propertiesToShow: List<SettingProperty>,) : (ElnoviaContext, TabStateColors, TextSpec, TabState) -> Unit {
  override fun invoke(context: ElnoviaContext, colors: TabStateColors, textSpec: TextSpec, tabState: TabState) {
    // Local shows "Global", Host shows "Host", and a workspace shows its root entity's presentable
    // name.
    val label = when (val it = location) {
        Location.Local -> "Global"
        is Location.Workspace -> it.rootEntity.presentableName
        Location.Host -> "Host"
    }
      // Only the Active and ActiveFocused states give bold text; every other tab state uses normal
      // weight.
      val isBold = tabState == TabState.Active || tabState == TabState.ActiveFocused
      context.Row(verticalAlignment = Alignment.CenterVertically, content = TabLabelRowContent(label, colors, isBold, searchQuery, propertiesToShow))
  }
}
