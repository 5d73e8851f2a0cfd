// Stand-in for the host UI toolkit's list: building, laying out and filling in a list view (recorded, not drawn).
package elnovia.ui.components.list

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.ScrollState
import fleet.compose.theme.components.ItemCellColors

fun <T> ElnoviaContext.listModel(
  items: List<T>,
  keySelector: ((elnovia.ClosureContext, T) -> Any?)? = null,
  state: StateCell<ListState>? = null,
  opts: ListViewOptions = ListViewOptions(),
  listItemType: ((elnovia.ClosureContext, T) -> Any?)? = null,
  listItem: ElnoviaContext.(T, ListItemOpts) -> Unit,
): ListModel<T> = ListModel(items, keySelector, state, opts, listItemType, listItem)

/** Lays out every item of [listModel], the one under the list's cursor marked as such. */
fun <T> ElnoviaContext.listView(
  listModel: ListModel<T>,
  modifier: Modifier = Modifier,
  scrollState: MutableState<ScrollState>? = null,
  autoscrollTop: Boolean = false,
) = layout("List", "${listModel.items.size} items") {
  val cursor = listModel.state?.read()?.cursor
  for (item in listModel.items) {
    val key = listModel.keySelector?.invoke(this, item) ?: item
    layout("Item") { listModel.listItem(this, item, ListItemOpts(isCursor = key == cursor)) }
  }
}

fun ElnoviaContext.defaultListItemSpacing(): Dp = 2.dp

/** The height of one cell of a list. */
val defaultListCellHeight: Dp = 24.dp

val defaultConstrainingListCellModifier: Modifier = Modifier

/** One row of a list item, in the colours that [colors] gives for the item's state. */
fun ElnoviaContext.defaultListCell(
  opts: ListItemOpts,
  colors: ElnoviaContext.(ListItemOpts) -> ItemCellColors,
  modifier: Modifier = Modifier,
  content: RowScope.(ItemCellColors) -> Unit,
) {
  val cellColors = colors(opts)
  Row(modifier) { content(cellColors) }
}

/** Options in the form with dividers between the items ([hasDividers]) and [listItemSpacing]. */
fun ListViewOptions(hasDividers: Boolean, listItemSpacing: Dp): ListViewOptions = ListViewOptions(itemSpacing = listItemSpacing)

/** A model whose items each begin with what [leading] draws. */
fun <T> ElnoviaContext.listModel(
  items: List<T>,
  options: ListViewOptions,
  leading: (ElnoviaContext, T) -> Unit,
  listItem: ElnoviaContext.(T, ListItemOpts) -> Unit,
): ListModel<T> = listModel(items, opts = options) { item, opts ->
  leading(this, item)
  listItem(item, opts)
}
