/*
 * Renders the "Referring" column as a header and then one database link per list entry, all
 * sharing treeModel. Only each pair's entity is used; its string is ignored.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.foundation.layout.ColumnScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.ui.components.tree.TreeModel

class ReferringListContent(private val list: List<Pair<String, DatabaseViewTreeItem.Entity>>, private val treeModel: TreeModel<DatabaseViewTreeItem>) : (ColumnScope) -> Unit {
  override operator fun invoke(column: ColumnScope) = NRT__ReferringListContent(column)
  fun NRT__ReferringListContent(column: ColumnScope) {
    elnovia.impl.RTenterScope(column as elnovia.ElnoviaContext, 177)
    (column as elnovia.ElnoviaContext).UiText("Referring", style = TextStyleKeys.header3)
    elnovia.impl.RTexitScope(column as elnovia.ElnoviaContext)
    list.forEachIndexed { index, it ->
      // each row gets its own state scope keyed by its position
      val scope = column as elnovia.ElnoviaContext
      val state = scope.elnoviaState
      // Because rows are keyed by index, removing an entry shifts the key of every later row. When
      // elnoviaState is null, no keyed scope is entered and the matching exit below is skipped
      // too.
      state?.enterScope(index)
      elnovia.impl.RTenterScope(scope, 178)
      scope.databaseLink(it.second, treeModel)
      elnovia.impl.RTexitScope(scope)
      val state1 = scope.elnoviaState
      state1?.exitScope()
    }
  }
}
