package fleet.plugins.devkit.frontend.db

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext

/** The selectable title of the entity a data view shows, as "ident#id". */
internal class EntityDataViewSelectionContent(private val ident: String, private val entityId: Int) : (ElnoviaContext) -> Unit {
  override fun invoke(container: ElnoviaContext) {
    container.UiText("$ident#$entityId", style = TextStyleKeys.header2)
  }
}
