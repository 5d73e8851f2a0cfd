// Stand-in for the host's components: a button without a background that performs an action (recorded with the
// action's id; a click performs it in the view's action context).
package fleet.frontend.ui.components

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.Trigger
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.ButtonStyle

fun ElnoviaContext.ActionGhostButton(actionId: ActionId, icon: ThemeKey<String>) =
  layout("GhostButton", actionId.id, { HandlerScope().actionContext.performAction(actionId) })

/**
 * The same button in the other forms the views call it in: the action to perform ([actionId], [action], [trigger] or
 * [triggerName]), its style, icon, text or tooltip, whether it is enabled, toggled, and the tokens it shows. A disabled
 * button is recorded without a click.
 */
fun ElnoviaContext.ActionGhostButton(
  actionId: Trigger? = null,
  icon: ThemeKey<String>? = null,
  text: String? = null,
  modifier: Modifier = Modifier,
  action: Trigger? = null,
  trigger: Trigger? = null,
  triggerName: Trigger? = null,
  style: ButtonStyle? = null,
  buttonStyle: ButtonStyle? = null,
  textStyle: ButtonStyle? = null,
  iconKey: ThemeKey<String>? = null,
  iconId: ThemeKey<String>? = null,
  tooltipText: String? = null,
  token: String? = null,
  enabled: Boolean = true,
  isEnabled: Boolean = true,
  toggled: Boolean = false,
  keys: List<Any?> = emptyList(),
  isActive: List<Any?> = emptyList(),
) {
  val performed = actionId ?: action ?: trigger ?: triggerName
  val id = when (performed) {
    is ActionId -> performed.id
    is CommonTrigger -> performed.id
    else -> null
  }
  val label = listOfNotNull(text ?: tooltipText ?: (icon ?: iconKey ?: iconId)?.id ?: id, token?.takeIf { it.isNotEmpty() }).joinToString(" ")
  val onClick: (() -> Unit)? = if (!enabled || !isEnabled || performed == null) null else ({
    val context = HandlerScope().actionContext
    if (performed is ActionId) performAction(context, performed) else performAction(context, performed)
  })
  layout(if (toggled) "GhostButton (toggled)" else "GhostButton", label, onClick)
}
