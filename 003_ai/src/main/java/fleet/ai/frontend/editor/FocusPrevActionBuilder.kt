/*
 * Builds the left-arrow action, which needs the traversable focus targets data key, and attaches
 * FocusPrevCallback as the code it runs.
 */
package fleet.ai.frontend.editor

import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object FocusPrevActionBuilder : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    actionBuilder.shortcut(CommonTrigger.ArrowLeft)
    actionBuilder.required(CommonDataKeys.traversableFocusTargets)
    return actionBuilder.callback(FocusPrevCallback)
  }
}
