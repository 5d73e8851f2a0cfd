// Stand-in for the host's frontend layout: what gathers the action context of a window (the window itself); none where no window is open.
package fleet.frontend.layout

import elnovia.model.ActionContext
import elnovia.ui.core.ActionContextCollector
import fleet.frontend.actions.FleetDataKeys

val WindowEntity?.actionContextCollector: ActionContextCollector?
  get() = this?.let { window -> ActionContextCollector().also { it.actionContext = ActionContext().put(FleetDataKeys.window, window) } }
