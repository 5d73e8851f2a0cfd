// Stand-in for the host UI toolkit's events: what an event handler (a click, a link) runs in.
package elnovia.ui.events

import elnovia.model.ActionContext

class HandlerScope(val actionContext: ActionContext = ActionContext()) : elnovia.ClosureContext
