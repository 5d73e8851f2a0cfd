/*
 * Builds the decoration for a child row of the tree. It wraps ChildItemColors and a
 * ChildItemTextDecoration for this row's text in RTclosure values, then hands both to
 * TreeItemDecoration together with the default decoration modifier. The scope calls are nested:
 * the inner pair closes around the modifier, and the outer pair wraps the whole call.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import elnovia.ElnoviaContext
import elnovia.impl.RTclosure
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier

internal class ChildItemBuilder(private val text: String) : (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  override fun invoke(scope: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {
    RTenterScope(scope, 145)
    // The capture array is empty because ChildItemColors is an object with no state.
    val itemsColors = RTclosure(arrayOf<Any?>(), ChildItemColors) as (ElnoviaContext, ItemOpts) -> ItemCellColors
    RTenterScope(scope, 142)
    val modifier = scope.defaultTreeItemDecorationModifier()
    RTexitScope(scope)
    scope.TreeItemDecoration(
      path,
      opts,
      itemsColors,
      modifier,
      textDecoration = RTclosure(arrayOf<Any?>(text, opts), ChildItemTextDecoration(text, opts))
        as (RowScope, TreePath, TreeItemOpts, ItemCellColors) -> Unit,
    )
    RTexitScope(scope)
  }
}
