/*
 * Renders the left column of back references: one text line per pair, showing only the attribute
 * name and ignoring the entity.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.foundation.layout.ColumnScope
import fleet.compose.theme.components.UiText

internal class EntityDataViewRowListContent(
    private val list: List<Pair<String, DatabaseViewTreeItem.Entity>>,
) : Function1<ColumnScope, Unit> {
    override fun invoke(columnScope: ColumnScope) {
        with(columnScope) {
            list.forEach { (k, _) ->
                UiText(text = k)
            }
        }
    }
}
