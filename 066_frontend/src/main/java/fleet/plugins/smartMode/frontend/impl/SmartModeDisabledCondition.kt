/*
 * Holds only when a current workspace exists with smart mode off; no workspace yields false.
 */
package fleet.plugins.smartMode.frontend.impl

import fleet.common.currentWorkspace
import elnovia.model.ActionContext

object SmartModeDisabledCondition : (ActionContext) -> Boolean {

  override fun invoke(context: ActionContext): Boolean {
    return currentWorkspace()?.smartModeEnabled == false
  }
}
