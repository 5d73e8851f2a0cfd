/*
 * Returns a JSON tree item's cell colors by handing its item options straight to itemCellColors,
 * adding no colouring of its own.
 */
package fleet.ai.completion.frontend.debug.history

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext

private object JsonElementTreeItemDecorationColors : (ElnoviaContext, ItemOpts) -> ItemCellColors {
  override fun invoke(context: ElnoviaContext, opts: ItemOpts): ItemCellColors = with(context) {
    itemCellColors(opts)
  }
}
