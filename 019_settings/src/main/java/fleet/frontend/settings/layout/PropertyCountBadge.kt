/*
 * Draws a CounterBadge in the given BoxScope whose text is the size of the property list, so three
 * properties show "3" and an empty list shows "0".
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.BoxScope
import fleet.compose.theme.components.CounterBadge

// Property count badge
internal class PropertyCountBadge(private val propertiesToShow: List<SettingProperty>) : (BoxScope) -> Unit {
  override fun invoke(boxScope: BoxScope) {
    boxScope.CounterBadge(propertiesToShow.size.toString())
  }
}
