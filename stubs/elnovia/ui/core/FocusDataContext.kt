// Stand-in for the host UI toolkit's core: what an element puts into the action context while it has the focus.
package elnovia.ui.core

import elnovia.model.ActionContext
import elnovia.model.UniqueDataKey

class FocusDataContext(var actionContext: ActionContext = ActionContext()) {
  fun <T> put(key: UniqueDataKey<T>, value: T) {
    actionContext = actionContext.put(key, value)
  }
}
