/*
 * Lays out back references as two side-by-side columns built from the same list. The left column
 * shows each attribute name, and the right column shows the matching entity through the tree
 * renderer, with 4 dp between rows and between the columns. Both iterate the list in the same
 * order, so entry i on each side comes from the same pair.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ui.components.tree.TreeModel

internal class EntityDataViewRowContent(
    private val list: List<Pair<String, DatabaseViewTreeItem.Entity>>,
    private val treeModel: TreeModel<DatabaseViewTreeItem>,
) : Function1<RowScope, Unit> {
    override fun invoke(rowScope: RowScope) {
        with(rowScope) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                EntityDataViewRowListContent(list).invoke(this)
            }
            Spacer(Modifier.width(4.dp))
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                EntityDataViewRowTreeContent(list, treeModel).invoke(this)
            }
        }
    }
}
