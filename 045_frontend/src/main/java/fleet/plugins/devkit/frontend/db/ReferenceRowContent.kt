/*
 * Renders the content of a row for a reference-valued datom. If the referenced entity's type is
 * known, it resolves the entity that carries that type's ident, then shows a database link to it
 * followed by an 8dp spacer. If the type is unknown, it shows text naming the raw entity id. Each
 * UI call sits inside its own RTenterScope/RTexitScope pair on the same context, and those pairs
 * must stay balanced.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entityTypeIdent
import com.jetbrains.rhizomedb.lookupOne
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.NoriaParagraphStyle
import elnovia.ui.components.tree.TreeModel

class ReferenceRowContent(private val typeEID: Int?, private val queryAPI: DB, private val eid: Int, private val treeModel: TreeModel<DatabaseViewTreeItem>) : (RowScope) -> Unit {
  override operator fun invoke(scope: RowScope) = NRT__ReferenceRowContent(scope)
  fun NRT__ReferenceRowContent(scope: RowScope) {
    if (typeEID != null) {
      // The !! throws if typeEID has no ident in queryAPI. The lookup then finds the entity whose
      // EntityType.ident equals that ident; a null result renders nothing in this row.
      val ident = queryAPI.entityTypeIdent(typeEID)!!
      val identId = queryAPI.lookupOne(EntityType.ident.attr, ident)
      // the link and spacer are only shown when the entity type ident resolves to an entity
      if (identId != null) {
        // The RowScope is cast to ElnoviaContext for every scoped call. The cast throws if the scope
        // is not also a ElnoviaContext.
        elnovia.impl.RTenterScope(scope as elnovia.ElnoviaContext, 162)
        (scope as elnovia.ElnoviaContext).databaseLink(DatabaseViewTreeItem.Entity(identId, eid, ident), treeModel)
        elnovia.impl.RTexitScope(scope as elnovia.ElnoviaContext)
        elnovia.impl.RTenterScope(scope as elnovia.ElnoviaContext, 163)
        val context = scope as elnovia.ElnoviaContext
        val modifier = Modifier
        context.Spacer(modifier.width(8.dp))
        elnovia.impl.RTexitScope(scope as elnovia.ElnoviaContext)
      }
    }
    else {
      // Reached when the caller passed no type id, so eid 42 renders "ref to unknown entity 42".
      elnovia.impl.RTenterScope(scope as elnovia.ElnoviaContext, 164)
      (scope as elnovia.ElnoviaContext).UiText("ref to unknown entity $eid", paragraphStyle = NoriaParagraphStyle.multiline)
      elnovia.impl.RTexitScope(scope as elnovia.ElnoviaContext)
    }
  }
}
