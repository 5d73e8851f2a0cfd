/*
 * Turns a performed right-arrow action into a FocusNext trigger, sent through the scope's internal
 * action context.
 */
package fleet.ai.frontend.editor

import elnovia.model.CommonTrigger
import elnovia.model.PerformScope
import elnovia.model.performAction

internal object FocusNextCallback : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope): Unit {
    performAction(scope.__internalActionContext, CommonTrigger.FocusNext)
    return Unit
  }
}
