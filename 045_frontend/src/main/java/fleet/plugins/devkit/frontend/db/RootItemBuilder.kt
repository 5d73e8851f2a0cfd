/*
 * Builds the decoration for a root row tied to one statistics type. The row's colours come from
 * RootItemColors, and its label comes from a RootItemTextDecoration that holds the type and opts.
 * Both are wrapped by RTclosure and passed with the default modifier to TreeItemDecoration.
 */
package fleet.plugins.devkit.frontend.db

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import androidx.compose.foundation.layout.RowScope
import elnovia.ElnoviaContext
import elnovia.impl.RTclosure
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier

internal class RootItemBuilder(private val statisticType: DatabaseStatisticsType) : (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  override fun invoke(scope: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {
    RTenterScope(scope, 140)
    val itemsColors = RTclosure(arrayOf<Any?>(), RootItemColors) as (ElnoviaContext, ItemOpts) -> ItemCellColors
    RTenterScope(scope, 137)
    val modifier = scope.defaultTreeItemDecorationModifier()
    RTexitScope(scope)
    // The label closure's capture array holds the same statisticType and opts that are passed to
    // the decoration's constructor.
    scope.TreeItemDecoration(
      path,
      opts,
      itemsColors,
      modifier,
      textDecoration = RTclosure(arrayOf<Any?>(statisticType, opts), RootItemTextDecoration(statisticType, opts))
        as (RowScope, TreePath, TreeItemOpts, ItemCellColors) -> Unit,
    )
    RTexitScope(scope)
  }
}
