/*
 * Builds the detail column for one database entity: a selectable block describing the entity, a
 * Delete button, a selectable table fed by modelCell, and optionally a back-references section.
 * Back-reference datoms are turned by EntityToPairMapper into attribute-name and entity pairs. The
 * resulting list is laid out by EntityDataViewRowContent as names beside tree entries that share
 * treeModel. The section is left out when showBackReferences is false or no datom survives the
 * mapping.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.q
import fleet.compose.runtime.ComposeCell
import fleet.compose.theme.components.LargeDangerousButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.LocalPluginScope
import fleet.util.reducible.mapNotNull
import fleet.util.reducible.toList
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.text.selection.ElnoviaSelectionContainer

internal class EntityDataViewColumnContent(
    private val ident: String,
    private val entityId: Int,
    private val modelCell: ComposeCell<TableModel<String, Any?>>,
    private val queryAPI: DB,
    private val treeModel: TreeModel<DatabaseViewTreeItem>,
    private val showBackReferences: Boolean,
) : Function1<ColumnScope, Unit> {
    override fun invoke(columnScope: ColumnScope) {
        with(columnScope) {
            ElnoviaSelectionContainer {
                EntityDataViewSelectionContent(ident, entityId).invoke(this)
            }

            Spacer(modifier = Modifier.height(height = 8.dp))
            val pluginScope = getCurrent(LocalPluginScope)
            // The handler captures entityId and the plugin scope read from LocalPluginScope just
            // above, so the button itself holds no deletion logic.
            LargeDangerousButton(prompt = "Delete", onClick = DeleteEntityHandler(pluginScope, entityId))
            Spacer(modifier = Modifier.height(height = 8.dp))
            ElnoviaSelectionContainer {
                SelectionContentBuilder(modelCell as ComposeCell<TableModel<String, Any>>, queryAPI, treeModel).invoke(this)
            }

            if (showBackReferences) {
                // Datoms whose value points at this entity
                val list = queryAPI.q(null, null, entityId)
                    .mapNotNull(EntityToPairMapper(queryAPI))
                    .toList()
                // An empty list hides the header as well, rather than showing an empty section.
                if (list.isNotEmpty()) {
                    Spacer(modifier = Modifier.width(width = 24.dp))
                    UiText(text = "Back references", style = TextStyleKeys.header2)
                    Spacer(modifier = Modifier.width(width = 16.dp))
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                        EntityDataViewRowContent(list, treeModel).invoke(this)
                    }
                }
            }
            Spacer(modifier = Modifier.width(width = 12.dp))
        }
    }
}
