// Stand-in for the host UI toolkit's tree: the state an item of a tree is drawn in.
package elnovia.ui.components.tree

import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.text.TextMatching

data class TreeItemOpts(
  override val matcher: TextMatching.Matcher? = null,
  override val isCursor: Boolean = false,
  override val isSelected: Boolean = false,
  val isExpanded: Boolean = false,
) : ItemOpts
