// Stand-in for the host UI toolkit's list: the state an item is drawn in.
package elnovia.ui.components.list

import fleet.compose.theme.text.TextMatching

data class ListItemOpts(
  override val matcher: TextMatching.Matcher? = null,
  override val isCursor: Boolean = false,
  override val isSelected: Boolean = false,
  override val isHovered: Boolean = false,
  /** Whether the item under the cursor is drawn with a border. */
  val selectionBorderEnabled: Boolean = false,
) : fleet.compose.theme.components.ItemOpts
