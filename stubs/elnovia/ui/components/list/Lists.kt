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

/** A model of [items], each keyed by its id and laid out as it says; the cursor and selection kept in [state]. */
fun <T> ElnoviaContext.listModel(items: List<ListItem<T>>, state: StateCell<ListState>): ListModel<T> =
  ListModel(items.map { it.value }, { _, value -> items.firstOrNull { it.value == value }?.id }, state, ListViewOptions(), null) { value, opts ->
    items.firstOrNull { it.value == value }?.children?.invoke(this, opts)
  }


/** Options with [contentPadding] around the items, searched by [speedSearchOptions]; the stand-in keeps the search. */
fun ListViewOptions(contentPadding: Dp, speedSearchOptions: SpeedSearchOptions): ListViewOptions = ListViewOptions(speedSearch = speedSearchOptions)

/** Options of a popup's list; the stand-in lays every item out alike and keeps none of them. */
fun ListViewOptions(
  isFocusable: Boolean,
  isSelectable: Boolean,
  scrollToSelection: Boolean,
  contentPadding: androidx.compose.foundation.layout.PaddingValues,
  layoutStrategy: ListViewLayoutStrategy,
): ListViewOptions = ListViewOptions()

/** A model of [size] items, each made by [content] from its index; [selectionModel] gets the items the user selects (the stand-in takes no input). */
fun <T> ElnoviaContext.listModel(
  size: Int,
  options: ListViewOptions,
  selectionModel: (elnovia.ui.events.HandlerScope, List<T>) -> Unit,
  content: (elnovia.ClosureContext, Int) -> ListItem<T>,
): ListModel<T> {
  val items = List(size) { content(this, it) }
  return ListModel(items.map { it.value }, { _, value -> items.firstOrNull { it.value == value }?.id }, null, options, null) { value, opts ->
    items.firstOrNull { it.value == value }?.children?.invoke(this, opts)
  }
}

/** A model of [size] items, each made by [producer] from its index and drawn by what [pooling] gives for it. */
fun <T> ElnoviaContext.listModel(
  size: Int,
  options: ListViewOptions,
  pooling: (T) -> (ElnoviaContext, ListItemOpts) -> Unit,
  producer: (Int) -> T,
): ListModel<T> = listModel(List(size) { producer(it) }, opts = options) { item, opts -> pooling(item)(this, opts) }

/** The same, scrolled to its end as items come where [autoScroll] is set (nothing scrolls here). */
fun <T> ElnoviaContext.listView(listModel: ListModel<T>, modifier: Modifier = Modifier, autoScroll: Boolean) =
  listView(listModel, modifier, scrollState = null)
