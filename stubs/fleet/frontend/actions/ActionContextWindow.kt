// Stand-in for the host's frontend actions: the window an action context was collected in.
package fleet.frontend.actions

import elnovia.model.ActionContext
import fleet.frontend.layout.WindowEntity

val ActionContext.windowEntity: WindowEntity? get() = this[FleetDataKeys.window]
