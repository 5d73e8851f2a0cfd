/*
 * Draws a tree row's display name as text built against the tree's current matcher, trimmed in the
 * middle when it does not fit. DisplayNameTreeItem passes it as the decoration for rows that show
 * only a name.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.RowScope

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys

import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal class DisplayNameDecoration(private val displayName: String?) :
  (RowScope, TreePath, TreeItemOpts, ItemCellColors) -> Unit {
  override fun invoke(
    thisTreeItemDecoration: RowScope,
    path: TreePath,
    treeItemOpts: TreeItemOpts,
    colors: ItemCellColors,
  ) {
    // A null name draws nothing, so the row is left with an empty decoration.
    if (displayName != null) {
      // The row scope is cast to ElnoviaContext to reach UiText and buildStringWithMatcher, and a
      // scope of any other type throws ClassCastException.
      val context = thisTreeItemDecoration as ElnoviaContext
      context.UiText(
        text = context.buildStringWithMatcher(
          str = displayName,
          matcher = treeItemOpts.matcher,
          highlightedRanges = null,
        ),
        style = TextStyleKeys.default,
        trim = Trim.Middle,
      )
    }
  }
}
