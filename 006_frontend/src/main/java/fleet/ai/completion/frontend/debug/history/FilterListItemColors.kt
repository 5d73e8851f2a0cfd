package fleet.ai.completion.frontend.debug.history

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

// Colors are derived from the captured item options rather than the ones passed on each call.
internal class FilterListItemColors(private val opts: ListItemOpts): Function2<ElnoviaContext, ListItemOpts, ItemCellColors> {
  override operator fun invoke(cx: ElnoviaContext, it: ListItemOpts): ItemCellColors {
    // The call argument is never read, so two calls with different options still return colors for
    // the same captured value.
    return cx.itemCellColors(opts)
  }
}
