/*
 * Tree-item decoration callback that lays out one health-check tree row. It opens a Compose Row
 * and fills it with a HealthCheckTreeItemRow built from the text, options, color and trailing
 * content captured at construction.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.ItemCellColors
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal class HealthCheckTreeItemDecoration(
  private val text: String,
  private val opts: TreeItemOpts,
  private val textColor: Color,
  private val post: ElnoviaContext.() -> Unit,
) : (RowScope, TreePath, TreeItemOpts, ItemCellColors) -> Unit {
  override fun invoke(rowScope: RowScope, treePath: TreePath, itemOpts: TreeItemOpts, cellColors: ItemCellColors) {
    with(rowScope) {
      run {
        // The matcher that reaches the row text comes from the captured opts, not from the
        // itemOpts argument.
        Row(
          content = HealthCheckTreeItemRow(
            text = text,
            opts = opts,
            textColor = textColor,
            post = post,
          ),
        )
      }
    }
  }
}
