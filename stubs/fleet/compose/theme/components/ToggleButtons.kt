// Stand-in for the host UI toolkit's components: a button that shows whether it is on (recorded with its text; a click runs its action).
package fleet.compose.theme.components

import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope

fun ElnoviaContext.ToggleButton(style: ButtonStyle, text: String, isSelected: Boolean, action: HandlerScope.() -> Unit) =
  layout(if (isSelected) "ToggleButton(on)" else "ToggleButton", text, { HandlerScope().action() })

fun ElnoviaContext.ToggleButton(text: String, style: ButtonStyle, toggled: Boolean, action: HandlerScope.() -> Unit) =
  ToggleButton(style, text, toggled, action)

/** A toggle button that draws no background until hovered. */
fun ElnoviaContext.ghostToggleButtonStyle(): ToggleButtonStyle = ToggleButtonStyle()

/** A toggle button showing [icon] (recorded with its icon, selected or not); a click runs [onClick] where it is [enabled]. */
fun ElnoviaContext.ToggleButton(
  icon: fleet.compose.theme.ThemeKey<String>,
  modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier,
  style: ToggleButtonStyle = ghostToggleButtonStyle(),
  isSelected: Boolean,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit,
) = layout(if (isSelected) "ToggleButton selected" else "ToggleButton", icon.toString(), { HandlerScope().onClick() }.takeIf { enabled })

/** A toggle button showing [icon], on where [checked]; a click runs [onClick]. */
fun ElnoviaContext.ToggleButton(icon: fleet.compose.theme.ThemeKey<String>, style: ToggleButtonStyle, checked: Boolean, onClick: HandlerScope.() -> Unit) =
  ToggleButton(icon, style = style, isSelected = checked, onClick = onClick)

/** A toggle button showing [icon], on where [toggled]; a click hands [onToggled] the value it turns to. */
@JvmName("ToggleButtonToggled")
fun ElnoviaContext.ToggleButton(icon: fleet.compose.theme.ThemeKey<String>, style: ToggleButtonStyle, toggled: Boolean, onToggled: (Boolean) -> Unit) =
  ToggleButton(icon, style = style, isSelected = toggled, onClick = { onToggled(!toggled) })

