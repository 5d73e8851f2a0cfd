// Stand-in for the host UI toolkit's components: the colours of an item in the state its options give.
package fleet.compose.theme.components

import androidx.compose.ui.graphics.Color
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

fun ElnoviaContext.itemCellColors(opts: ListItemOpts): ItemCellColors = ItemCellColors(
  text = theme[ThemeKeys.textPrimary],
  secondaryText = theme[ThemeKeys.textSecondary],
  background = if (opts.isCursor || opts.isSelected) Color(0xFF2E436E) else theme[ThemeKeys.islandBackground],
)

/** The same for an item of any kind. */
fun ElnoviaContext.itemCellColors(opts: ItemOpts): ItemCellColors =
  itemCellColors(elnovia.ui.components.list.ListItemOpts(opts.matcher, opts.isCursor, opts.isSelected))
