/*
 * Renders a given string as header3-styled text, wrapped in a single RTenterScope/RTexitScope pair
 * on the container it is invoked with.
 */
package fleet.plugins.devkit.frontend.db

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope

class SelectableHeaderText(private val text: String) : (ElnoviaContext) -> Unit {
  override operator fun invoke(container: ElnoviaContext) = NRT__SelectableHeaderText(container)
  fun NRT__SelectableHeaderText(container: ElnoviaContext) {
    RTenterScope(container, 159)
    container.UiText(text, style = TextStyleKeys.header3)
    RTexitScope(container)
  }
}
