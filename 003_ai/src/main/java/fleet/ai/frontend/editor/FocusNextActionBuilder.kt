/*
 * Builds the right-arrow action, which needs the traversable focus targets data key, and attaches
 * FocusNextCallback as the code it runs.
 */
package fleet.ai.frontend.editor

import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object FocusNextActionBuilder : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    actionBuilder.shortcut(CommonTrigger.ArrowRight)
    actionBuilder.required(CommonDataKeys.traversableFocusTargets)
    return actionBuilder.callback(FocusNextCallback)
  }
}
