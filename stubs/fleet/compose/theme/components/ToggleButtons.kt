// Stand-in for the host UI toolkit's components: a button that shows whether it is on (recorded with its text; a click runs its action).
package fleet.compose.theme.components

import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope

fun ElnoviaContext.ToggleButton(style: ButtonStyle, text: String, isSelected: Boolean, action: HandlerScope.() -> Unit) =
  layout(if (isSelected) "ToggleButton(on)" else "ToggleButton", text, { HandlerScope().action() })

fun ElnoviaContext.ToggleButton(text: String, style: ButtonStyle, toggled: Boolean, action: HandlerScope.() -> Unit) =
  ToggleButton(style, text, toggled, action)
