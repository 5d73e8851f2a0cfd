// Stand-in for the host's frontend actions: an action that turns something on or off, as [isEnable] tells for the context.
package fleet.frontend.actions

import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.Propagate
import elnovia.model.UniqueDataKey
import kotlinx.coroutines.CoroutineScope

fun ToggleAction(
  id: ActionId,
  text: String,
  perform: (CoroutineScope, ActionContext, Boolean) -> Propagate,
  presentation: (ActionContext, ActionPresentation, Boolean) -> ActionPresentation,
  requirements: Set<UniqueDataKey<*>>,
  isEnable: (ActionContext) -> Boolean,
): Action = Action(id, text, {
  for (key in requirements) required(key)
  callback { perform(coroutineScope, actionContext, isEnable(actionContext)) }
})
