/*
 * Produces the child tree items of one settings group when invoked. The children lookup supplies
 * the groups below thisToTreeItem. Each child is converted with toTreeItem, using the same filter,
 * property, validation and count inputs plus the lookup itself, so deeper levels can be built the
 * same way.
 */
package fleet.frontend.settings.layout

import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroup.Subgroup
import fleet.frontend.settings.SettingsGroup.TopLevelGroup

import elnovia.ClosureContext
import elnovia.ui.components.tree.TreeItem

internal class TreeItemChildrenMapper(
  private val children: (SettingsGroup?) -> List<SettingsGroup>,
  private val thisToTreeItem: SettingsGroup,
  private val filteredGroups: List<SettingsGroup>,
  private val filteredSubgroups: Map<TopLevelGroup, List<Subgroup>>,
  private val byGroupKeys: Map<SettingsGroup, List<SettingProperty>>,
  private val groupsWithFailedValidation: Set<SettingsGroup>,
  private val showSearchResultsCount: Boolean
) :
  (ClosureContext) -> List<TreeItem<SettingsGroup?>> {
  override fun invoke(cc: ClosureContext): List<TreeItem<SettingsGroup?>> {
    // The lookup's order is kept. An empty lookup result gives an empty list.
    return children(thisToTreeItem).map { child ->
      child.toTreeItem(filteredGroups,
        filteredSubgroups,
        byGroupKeys,
        groupsWithFailedValidation,
        showSearchResultsCount,
        children)
    }
  }
}
