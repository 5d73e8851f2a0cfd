// Stand-in for the host UI toolkit's tree: the state an item of a tree is drawn in.
package elnovia.ui.components.tree

import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.text.TextMatching

data class TreeItemOpts(
  override val matcher: TextMatching.Matcher? = null,
  override val isCursor: Boolean = false,
  override val isSelected: Boolean = false,
  val isExpanded: Boolean = false,
) : ItemOpts {
  /** How deep the item stands below the tree's shown top. */
  var nodeDepth: Int = 0

  /** Whether the item opens and closes (it shows a chevron). */
  var isToggleable: Boolean = false

  /** Whether a leaf is indented as far as the labels of items that open. */
  var indentLeaf: Boolean = false

  /** How far each level of depth indents the item. */
  var xOffsetUnit: androidx.compose.ui.unit.Dp = androidx.compose.ui.unit.Dp(0f)

  /** How far the item at [depth] is indented. */
  fun calculateXOffset(context: elnovia.ElnoviaContext, depth: Int): androidx.compose.ui.unit.Dp = xOffsetUnit * depth
}
