/*
 * Supplies item cell colors by passing the list item options straight to the context's
 * itemCellColors, adding no colouring of its own.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

object PluginCellColors : (ElnoviaContext, ListItemOpts) -> ItemCellColors {
  override fun invoke(defaultListCell: ElnoviaContext, it: ListItemOpts): ItemCellColors {
    return defaultListCell.itemCellColors(it)
  }
}
