// Stand-in for the host UI toolkit's core: gathers the action context at an element (what it and the elements around it put in).
package elnovia.ui.core

import elnovia.model.ActionContext

class ActionContextCollector {
  /** The context gathered at the element; the recorded view puts nothing in, so it starts empty. */
  var actionContext: ActionContext = ActionContext()

  fun collectActionContext(): ActionContext = actionContext

  /** The same; with [defaultContext], also what the window puts in for every element (here, nothing beyond it). */
  fun collectActionContext(defaultContext: Boolean): ActionContext = actionContext
}
