/*
 * Focuses a view of the given type in the action's window, reusing one already bound there when
 * found and otherwise navigating to open a new one.
 */
package fleet.ai.completion.frontend.debug

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.frontend.actions.getWindowEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.show
import fleet.frontend.layout.window
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewTypeEntity
import fleet.frontend.navigation.navigate
import fleet.kernel.change
import fleet.navigation.common.api.ViewTypeId
import elnovia.model.ActionContext

// Shows an existing view of the given type in the current window, or opens a new one there.
internal suspend fun <Location> goToView(viewTypeId: ViewTypeId<Location>, location: Location, actionContext: ActionContext) {
  // Null when the view type is unknown or no view of it belongs to this window; either way a new
  // view is opened.
  val viewEntity = ViewTypeEntity.byId(viewTypeId)
    ?.let { viewTypeEntity ->
      entities(ViewEntity.viewTypeAttr, viewTypeEntity)
        ?.firstOrNull { viewEntity: ViewEntity<*> ->
          viewEntity.window == getWindowEntity(actionContext)
        }
    }

  if (viewEntity == null) {
    val windowEntity = getWindowEntity(actionContext)
    navigate(
      viewTypeId,
      location,
      opts = ShowOpts(
        requestFocus = true,
        window = windowEntity,
      )
    )
    return
  }

  change {
    // The lookup ran outside this change, so both entities are checked to still exist before
    // showing.
    if (viewEntity.exists() && getWindowEntity(actionContext).exists()) {
      viewEntity.show(ShowOpts(requestFocus = true, window = getWindowEntity(actionContext)))
    }
  }
}
