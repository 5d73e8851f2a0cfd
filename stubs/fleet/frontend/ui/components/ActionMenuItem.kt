// Stand-in for the host's frontend components: a menu item that performs what a trigger invokes in an action context.
package fleet.frontend.ui.components

import elnovia.model.ActionContext
import elnovia.model.Trigger
import elnovia.model.performAction
import fleet.compose.theme.components.MenuItem

fun actionMenuItem(trigger: Trigger, actionContext: ActionContext): MenuItem =
  MenuItem.Action(trigger.toString()) { performAction(actionContext, trigger) }
