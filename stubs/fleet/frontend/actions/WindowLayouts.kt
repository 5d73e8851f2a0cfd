// Stand-in for the host's frontend actions: the layout of the window an action is performed in.
package fleet.frontend.actions

import elnovia.model.ActionContext
import fleet.frontend.layout.WindowLayoutEntity
import fleet.frontend.layout.layout

val ActionContext.windowLayoutEntity: WindowLayoutEntity
  get() = all(FleetDataKeys.window).lastOrNull()?.layout() ?: error("no window in the action context")
