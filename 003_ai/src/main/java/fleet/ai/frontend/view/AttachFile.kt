/*
 * Runs the attach-file action through the caller's action context.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.AiActionIds
import elnovia.model.ActionContext
import elnovia.model.performAction

internal fun attachFile(actionContext: ActionContext) {
  actionContext.performAction(AiActionIds.attachFile)
}
