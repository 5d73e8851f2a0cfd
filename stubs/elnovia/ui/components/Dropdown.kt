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
