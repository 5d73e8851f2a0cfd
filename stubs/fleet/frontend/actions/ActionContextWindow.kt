// Stand-in for the host's frontend actions: the window an action context was collected in.
package fleet.frontend.actions

import elnovia.model.ActionContext
import fleet.frontend.layout.WindowEntity

val ActionContext.windowEntity: WindowEntity? get() = this[FleetDataKeys.window]

/** The window of [actionContext]; where it was collected in none, the window focused last. */
@JvmName("windowEntityOf")
fun getWindowEntity(actionContext: ActionContext): WindowEntity =
  actionContext.windowEntity ?: fleet.frontend.layout.lastFocusedWindow() ?: error("no window is open")

