package fleet.frontend.settings.layout

import elnovia.ClosureContext
import elnovia.ui.components.tree.TreeItem
import fleet.frontend.settings.SettingsGroup

/**
 * One step down the table of contents towards [group]: the child that is the group or its parent
 * group; null once the group is reached or where it is not listed.
 */
internal class TocIndicateStep(
  private val context: ClosureContext,
  private val group: SettingsGroup,
) : (TreeItem<SettingsGroup?>) -> TreeItem<SettingsGroup?>? {
  override fun invoke(item: TreeItem<SettingsGroup?>): TreeItem<SettingsGroup?>? =
    if (item.item == group) null
    else item.children(context).firstOrNull { it.item == group || (group is SettingsGroup.Subgroup && it.item == group.parentGroup) }
}
