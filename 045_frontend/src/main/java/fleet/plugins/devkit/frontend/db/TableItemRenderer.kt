/*
 * Renders one table item according to its type. A String becomes multiline text, and a Datom with
 * a reference attribute becomes a Row holding ReferenceRowContent for the referenced entity. Any
 * other Datom shows its value through valueToString as multiline text.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Datom
import com.jetbrains.rhizomedb.entityType
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.NoriaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.impl.RTclosure
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.ui.components.tree.TreeModel

class TableItemRenderer(private val queryAPI: DB, private val treeModel: TreeModel<DatabaseViewTreeItem>) : (ElnoviaContext, Any) -> Unit {
  override operator fun invoke(table: ElnoviaContext, item: Any) = NRT__TableItemRenderer(table, item)
  fun NRT__TableItemRenderer(table: ElnoviaContext, item: Any) {
    // Items that are neither a String nor a Datom fall through the when and render nothing.
    when {
      item is String -> {
        RTenterScope(table, 161)
        table.UiText(item, paragraphStyle = NoriaParagraphStyle.multiline)
        RTexitScope(table)
      }
      item is Datom -> {
        val attr = item.attr
        if (attr.schema.isRef) {
          // The cast requires a reference attribute to store an Int entity id; any other value
          // type throws ClassCastException. A null typeEID makes ReferenceRowContent render the
          // unknown-entity text.
          val eid = item.value as Int
          val typeEID = queryAPI.entityType(eid)
          RTenterScope(table, 165)
          val os = arrayOfNulls<Any?>(4)
          os[0] = typeEID
          os[1] = queryAPI
          os[2] = eid
          os[3] = treeModel
          table.Row(content = RTclosure(os, ReferenceRowContent(typeEID, queryAPI, eid, treeModel)) as (RowScope) -> Unit)
          RTexitScope(table)
        }
        else {
          RTenterScope(table, 166)
          table.UiText(valueToString(item.value), paragraphStyle = NoriaParagraphStyle.multiline)
          RTexitScope(table)
        }
      }
    }
  }
}
