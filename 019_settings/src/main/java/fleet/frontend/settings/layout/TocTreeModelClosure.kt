package fleet.frontend.settings.layout

import elnovia.StateCell
import elnovia.set
import elnovia.ui.components.tree.TreeItem
import fleet.frontend.settings.SettingsGroup

/**
 * A group picked in the table of contents becomes the called group, so the settings scroll to it;
 * the root (no group) calls none.
 */
internal class TocTreeModelClosure(
  private val calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>?>,
) : (TreeItem<SettingsGroup?>) -> Unit {
  override fun invoke(item: TreeItem<SettingsGroup?>) {
    item.item?.let { group -> calledGroupRef.set(group to true) }
  }
}
