// Stand-in for the host UI toolkit's components: a borderless button; it is labelled with its text, else its icon's name.
package fleet.compose.theme.components

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import fleet.compose.theme.ThemeKey

fun ElnoviaContext.GhostButton(
  icon: ThemeKey<String>? = null,
  text: String? = null,
  modifier: Modifier = Modifier,
  isEnabled: Boolean = true,
  onClick: () -> Unit,
) = layout("Button", text ?: icon?.id ?: "Button", onClick.takeIf { isEnabled })

/** The small form; it is labelled with its icon's name. */
fun ElnoviaContext.TinyGhostButton(buttonIcon: ThemeKey<String>, onClick: elnovia.ui.events.HandlerScope.() -> Unit) =
  layout("Button", buttonIcon.id) { elnovia.ui.events.HandlerScope().onClick() }

/** The same in [style]; it is labelled with its icon's name. */
fun ElnoviaContext.GhostButton(icon: ThemeKey<String>?, modifier: Modifier = Modifier, style: ButtonStyle, onClick: () -> Unit) =
  layout("Button", icon?.id ?: "Button", onClick)
