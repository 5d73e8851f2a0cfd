// Stand-in for the host's frontend components: buttons that perform an action (recorded with their text; a click performs it).
package fleet.frontend.ui.components

import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.Trigger
import elnovia.model.performAction

fun ElnoviaContext.actionButton(id: ActionId, text: String, showShortcut: Boolean = true) =
  layout("Button", text, { performAction(ActionContext(), id) })

fun ElnoviaContext.primaryActionButton(id: ActionId, text: String, showShortcut: Boolean = true) =
  layout("PrimaryButton", text, { performAction(ActionContext(), id) })

fun ElnoviaContext.primaryActionButton(trigger: Trigger, text: String) =
  layout("PrimaryButton", text, { performAction(ActionContext(), trigger) })

/** A button of [style] that performs what [trigger] stands for; [tooltip] tells what it does. */
fun ElnoviaContext.actionButton(trigger: Trigger, text: String, tooltip: String, style: fleet.compose.theme.components.ButtonStyle) =
  layout(if (style.primary) "PrimaryButton" else "Button", text, { performAction(ActionContext(), trigger) })

/** The same named as the error fixes name it: [requestedTrigger] is performed, [tip] tells what it does. */
@JvmName("actionButtonRequested")
fun ElnoviaContext.actionButton(text: String, requestedTrigger: Trigger, tip: String, style: fleet.compose.theme.components.ButtonStyle) =
  actionButton(requestedTrigger, text, tip, style)

/** A button labelled [buttonText] in [buttonStyle] that performs the action [actionId]; [hintText] tells what it does. */
@JvmName("actionButtonHinted")
fun ElnoviaContext.actionButton(buttonText: String, actionId: elnovia.model.ActionId, hintText: String, buttonStyle: fleet.compose.theme.components.ButtonStyle) =
  actionButton(actionId, buttonText, hintText, buttonStyle)
