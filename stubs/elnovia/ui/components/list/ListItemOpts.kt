// Stand-in for the host UI toolkit's list: the state an item is drawn in.
package elnovia.ui.components.list

import fleet.compose.theme.text.TextMatching

data class ListItemOpts(
  val matcher: TextMatching.Matcher? = null,
  val isCursor: Boolean = false,
  val isSelected: Boolean = false,
  val isHovered: Boolean = false,
)
