// Stand-in for the host UI toolkit's events: what an event handler (a click, a link) runs in.
package elnovia.ui.events

import elnovia.model.ActionContext

class HandlerScope(val actionContext: ActionContext = ActionContext()) : elnovia.ClosureContext {
  /** Runs [block] from this handler (the stand-in has no UI loop: to its end, in the click). */
  fun suspendingHandler(block: suspend HandlerScope.() -> Unit) {
    kotlinx.coroutines.runBlocking { block() }
  }
}
