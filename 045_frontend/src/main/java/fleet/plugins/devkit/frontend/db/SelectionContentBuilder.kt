/*
 * Builds the selection content by consuming modelCell, handing the cell's table-model state to a
 * TableCellConsumer that renders the table with queryAPI and treeModel.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.State
import com.jetbrains.rhizomedb.DB
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.ComposeCell
import elnovia.ElnoviaContext
import elnovia.impl.RTclosure
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.ui.components.tree.TreeModel

class SelectionContentBuilder(private val modelCell: ComposeCell<TableModel<String, Any>>, private val queryAPI: DB, private val treeModel: TreeModel<DatabaseViewTreeItem>) : (ElnoviaContext) -> Unit {
  override operator fun invoke(container: ElnoviaContext) = NRT__SelectionContentBuilder(container)
  fun NRT__SelectionContentBuilder(container: ElnoviaContext) {
    RTenterScope(container, 168)
    val cell = modelCell
    // The two captured values are in the same order as the constructor arguments of
    // TableCellConsumer.
    val os = arrayOfNulls<Any?>(2)
    os[0] = queryAPI
    os[1] = treeModel
    container.CellConsumer(cell, RTclosure(os, TableCellConsumer(queryAPI, treeModel)) as (ElnoviaContext, State<TableModel<String, Any>>) -> Unit)
    RTexitScope(container)
  }
}
