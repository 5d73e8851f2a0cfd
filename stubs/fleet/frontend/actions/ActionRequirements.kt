// Stand-in for the host's frontend actions: what an action's body may require of where it is performed.
package fleet.frontend.actions

import elnovia.model.ActionBuilder
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.windowManagement.api.WindowManager

/** The action is offered only in internal (developer) mode. */
fun ActionBuilder.internal() {
  required(FleetDataKeys.internalMode)
}

/** The action may also be performed by a supervising agent; the stand-in has none, so nothing changes. */
fun ActionBuilder.allowSupervisor() = Unit

val ActionContext.windowManager: WindowManager
  get() = requireNotNull(this[CommonDataKeys.windowManagerActionDataKey]) { "no window manager in the action context" }
