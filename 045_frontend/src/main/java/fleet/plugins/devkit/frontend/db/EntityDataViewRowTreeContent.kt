/*
 * Renders the right column of back references: one DecoratedAttribute per pair, given the
 * attribute name, its entity and the shared treeModel, in list order.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.foundation.layout.ColumnScope
import elnovia.ui.components.tree.TreeModel

internal class EntityDataViewRowTreeContent(
    private val list: List<Pair<String, DatabaseViewTreeItem.Entity>>,
    private val treeModel: TreeModel<DatabaseViewTreeItem>,
) : Function1<ColumnScope, Unit> {
    override fun invoke(columnScope: ColumnScope) {
        with(columnScope) {
            list.forEach { (k, v) ->
                DecoratedAttribute(k, v, treeModel)
            }
        }
    }
}
