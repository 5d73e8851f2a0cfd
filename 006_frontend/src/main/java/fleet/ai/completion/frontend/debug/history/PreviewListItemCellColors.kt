/*
 * Computes the list cell colors for a preview entry by passing the captured item options to
 * itemCellColors. The lookup is bracketed in its own RTenterScope and RTexitScope pair.
 */
package fleet.ai.completion.frontend.debug.history

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.ui.components.list.ListItemOpts

internal class PreviewListItemCellColors(private val opts: ListItemOpts) : Function2<ElnoviaContext, ListItemOpts, ItemCellColors> {
  override fun invoke(context: ElnoviaContext, listItemOpts: ListItemOpts): ItemCellColors {
    RTenterScope(context, 197)
    // The colors come from the opts held since construction.
    val itemCellColors = context.itemCellColors(opts)
    RTexitScope(context)
    return itemCellColors
  }
}
