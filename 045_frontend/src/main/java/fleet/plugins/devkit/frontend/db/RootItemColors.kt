/*
 * Supplies the cell colours for root rows: it asks the context for itemCellColors of the given
 * item inside its own enter/exit scope pair and returns them unchanged.
 */
package fleet.plugins.devkit.frontend.db

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope

internal object RootItemColors : (ElnoviaContext, ItemOpts) -> ItemCellColors {
  override fun invoke(scope: ElnoviaContext, item: ItemOpts): ItemCellColors {
    RTenterScope(scope, 136)
    val colors = scope.itemCellColors(item)
    RTexitScope(scope)
    return colors
  }
}
