/*
 * Registers a devkit view type that lists the navigation history of every tab group. The view
 * keeps no state of its own, since its state type is Unit, and it opens in the right panel by
 * default. On each render it goes through all TabGroupEntity instances and skips any group whose
 * history has no places. For each remaining group it prints the group's tool position, then one
 * line per history place, with the current position shown in semi-bold.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.foundation.layout.Column
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.ToolPosition
import fleet.frontend.layout.toToolPosition
import fleet.frontend.navigation.ViewNavigationPolicy
import fleet.frontend.navigation.viewType
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId
import kotlinx.serialization.builtins.serializer
import elnovia.scope
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection

fun ContributionScope.navigationHistoryView() {
  viewType(ViewTypeId("navigation-history"), Unit.serializer()) {
    displayName = "Navigation History"

    defaultPosition = ToolPosition.RightPanel

    navigationPolicy = ViewNavigationPolicy.NAVIGATE_IT_EXISTING_TAB_IN_ANY_TAB_GROUPS

    defaultLocation { DefaultLocation { Unit } }

    Open { _ ->
      View {
        Renderer {
          scroll(ScrollDirection.VERTICAL) {
            Column {
              TabGroupEntity.all().forEach { tabGroup ->
                scope(tabGroup.eid) {
                  val history = tabGroup.navigationHistory
                  if (history.places.isNotEmpty()) {
                    // toToolPosition returns null for a group that has no tool position, so the
                    // "<Unknown>" label is shown instead.
                    UiText(tabGroup.toToolPosition()?.name ?: "<Unknown>")
                    // position is an index into places, so a position of 2 marks the third line as
                    // current.
                    val current = tabGroup.navigationHistory.position
                    history.places.forEachIndexed { index, place ->
                      val style = if (index == current) TextStyleKeys.defaultSemiBold else TextStyleKeys.default
                      // "-> " marks the current entry, "[x] " an entry whose view no longer exists
                      val prefix = if (index == current) "-> " else if (place.viewEntity == null) "[x] " else ""
                      UiText("$prefix${place.location.id.id}: ${place.location.location}", style = style, paragraphStyle = NoriaParagraphStyle.multiline)
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }
}
