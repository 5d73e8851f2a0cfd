/*
 * Turns a performed left-arrow action into a FocusPrev trigger, sent through the scope's internal
 * action context.
 */
package fleet.ai.frontend.editor

import elnovia.model.CommonTrigger
import elnovia.model.PerformScope
import elnovia.model.performAction

internal object FocusPrevCallback : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope): Unit {
    performAction(scope.__internalActionContext, CommonTrigger.FocusPrev)
    return Unit
  }
}
