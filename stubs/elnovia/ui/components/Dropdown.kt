// Stand-in for the host UI toolkit's components: a drop-down list; it shows the selected item's title, and choosing runs onSelect (recorded, not drawn).
package elnovia.ui.components

import elnovia.ElnoviaContext

fun <T> ElnoviaContext.Dropdown(items: List<T>, selectedItem: T, titleOf: (T) -> String, onSelect: (T) -> Unit) = layout("Dropdown", titleOf(selectedItem)) {
  for (item in items) layout("DropdownItem", titleOf(item), { onSelect(item) })
}

/** The same in a button [style], with each item shown by [presentation]. */
fun <T> ElnoviaContext.Dropdown(
  items: List<T>,
  selectedItem: T,
  presentation: (T) -> String,
  style: fleet.compose.theme.components.ButtonStyle,
  onSelect: (T) -> Unit,
) = Dropdown(items, selectedItem, titleOf = presentation, onSelect = onSelect)

/** The same showing each item through [valueMapper]; choosing runs [onSelected] with the item. */
fun <T> ElnoviaContext.Dropdown(
  items: List<T>,
  valueMapper: (T) -> String,
  selected: T,
  modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier,
  enabled: Boolean = true,
  onSelected: (elnovia.ui.events.HandlerScope, T) -> Unit,
) = Dropdown(items, selected, valueMapper) { item: T -> if (enabled) onSelected(elnovia.ui.events.HandlerScope(), item) }

/** The same where choosing also gets the handler's scope. */
fun <T> ElnoviaContext.Dropdown(items: List<T>, selectedItem: T, titleOf: (T) -> String, onSelect: (elnovia.ui.events.HandlerScope, T) -> Unit) =
  Dropdown(items, selectedItem, titleOf) { item: T -> onSelect(elnovia.ui.events.HandlerScope(), item) }

/**
 * The same in [style], its button drawn by [buttonContent] and each item by [itemContent] (with whether it is the
 * selected one); choosing runs [onChange]. A list that is not [enabled] takes no choice; [searchable] adds a search
 * field, not recorded.
 */
fun <T> ElnoviaContext.Dropdown(
  items: List<T>,
  selected: T,
  enabled: Boolean = true,
  style: DropdownStyle,
  searchable: Boolean = false,
  onChange: (T) -> Unit,
  buttonContent: ElnoviaContext.(fleet.compose.theme.components.Colors) -> Unit,
  itemContent: ElnoviaContext.(T, Boolean) -> Unit,
) = layout("Dropdown", null) {
  buttonContent(style.colors)
  for (item in items) layout("DropdownItem", null, { onChange(item) }.takeIf { enabled }) { itemContent(item, item == selected) }
}

/** The same showing each item as its text; choosing runs [onSelectionChange] with the item, where the list is [enabled]. */
fun <T> ElnoviaContext.Dropdown(items: List<T>, selected: T, enabled: Boolean = true, onSelectionChange: (elnovia.ui.events.HandlerScope, T) -> Unit) =
  Dropdown(items, selected, { item: T -> item.toString() }) { item: T -> if (enabled) onSelectionChange(elnovia.ui.events.HandlerScope(), item) }
