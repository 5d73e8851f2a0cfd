/*
 * Renders a table from the current table-model state by giving table two renderers:
 * SelectableStringCell for String values and TableItemRenderer for Any items. TableItemRenderer
 * needs queryAPI and treeModel to resolve reference datoms.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.State
import com.jetbrains.rhizomedb.DB
import elnovia.ElnoviaContext
import elnovia.impl.RTclosure
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.ui.components.tree.TreeModel

class TableCellConsumer(private val queryAPI: DB, private val treeModel: TreeModel<DatabaseViewTreeItem>) : (ElnoviaContext, State<TableModel<String, Any>>) -> Unit {
  override operator fun invoke(cellScope: ElnoviaContext, model: State<TableModel<String, Any>>) = NRT__TableCellConsumer(cellScope, model)
  fun NRT__TableCellConsumer(cellScope: ElnoviaContext, model: State<TableModel<String, Any>>) {
    RTenterScope(cellScope, 167)
    // SelectableStringCell is a stateless object, so it is wrapped with an empty captured array.
    val function1 = RTclosure(emptyArray<Any?>(), SelectableStringCell) as (ElnoviaContext, String) -> Unit
    val os = arrayOfNulls<Any?>(2)
    os[0] = queryAPI
    os[1] = treeModel
    cellScope.table(model, function1, RTclosure(os, TableItemRenderer(queryAPI, treeModel)) as (ElnoviaContext, Any) -> Unit)
    RTexitScope(cellScope)
  }
}
