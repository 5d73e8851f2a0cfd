/*
 * Supplies cell colors for tree rows by passing the given item options to itemCellColors. It is a
 * single stateless object shared by DisplayNameTreeItem and FileTreeItem.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext

internal object ItemCellColorsProvider : (ElnoviaContext, ItemOpts) -> ItemCellColors {
  override fun invoke(
    thisTreeItemDecoration: ElnoviaContext,
    it: ItemOpts,
  ): ItemCellColors {
    return thisTreeItemDecoration.itemCellColors(it)
  }
}
