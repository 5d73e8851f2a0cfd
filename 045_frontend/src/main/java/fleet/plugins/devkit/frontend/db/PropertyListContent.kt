package fleet.plugins.devkit.frontend.db

import androidx.compose.foundation.layout.ColumnScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.impl.enterScope
import elnovia.impl.exitScope

class PropertyListContent(private val list: List<Pair<String, DatabaseViewTreeItem.Entity>>) : (ColumnScope) -> Unit {
  override operator fun invoke(column: ColumnScope) = NRT__PropertyListContent(column)
  fun NRT__PropertyListContent(column: ColumnScope) {
    // The "Property" header is shown even when the list is empty.
    elnovia.impl.RTenterScope(column as elnovia.ElnoviaContext, 173)
    (column as elnovia.ElnoviaContext).UiText("Property", style = TextStyleKeys.header3)
    elnovia.impl.RTexitScope(column as elnovia.ElnoviaContext)
    // Only the attribute title of each pair is rendered here.
    list.forEach { (attributeTitle, _) ->
      // each row gets its own state scope keyed by the attribute title
      val scope = column as elnovia.ElnoviaContext
      val state = scope.elnoviaState
      // When elnoviaState is null, no keyed scope is entered or exited, but the row still renders.
      state?.enterScope(attributeTitle)
      elnovia.impl.RTenterScope(scope, 174)
      scope.UiText(attributeTitle)
      elnovia.impl.RTexitScope(scope)
      val state1 = scope.elnoviaState
      state1?.exitScope()
    }
  }
}
