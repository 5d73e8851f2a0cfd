/*
 * Draws one table-of-contents row from the RowScope it is invoked with. It shows the group's
 * presentable name, then the optional search result count in tertiary text, then an error icon
 * when errorIndicator is set.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroup.Subgroup
import fleet.frontend.settings.SettingsGroup.TopLevelGroup

internal class TableOfContentCellContent(
  private val group: SettingsGroup,
  private val groupResultsCount: Int?,
  private val errorIndicator: Boolean
) : (RowScope) -> Unit  {

  override fun invoke(scope: RowScope) {
    scope.UiText(group.presentableName)
    // A null count shows nothing, while zero is still drawn as " 0".
    if (groupResultsCount != null) {
      scope.UiText(" $groupResultsCount", scope.theme[ThemeKeys.textTertiary])
    }
    if (errorIndicator) {
      // Top-level groups get a 4 dp spacer before the error icon. Subgroups get the node error
      // icon with no gap. Any other SettingsGroup subtype throws.
      when (group) {
        is TopLevelGroup -> {
          scope.Spacer(Modifier.width(4.dp))
          scope.Icon(IconKeys.error)
        }
        is Subgroup -> scope.Icon(IconKeys.nodeError)
        else -> error("unreachable")
      }
    }
  }
}
