// Stand-in for the host UI toolkit's components: the buttons of a dialog's main action and of dangerous actions (recorded with their text; a click runs the handler).
package fleet.compose.theme.components

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope
import fleet.compose.theme.ThemeKey

fun ElnoviaContext.PrimaryButton(text: String, modifier: Modifier = Modifier, onClick: HandlerScope.() -> Unit) =
  layout("PrimaryButton", text, { HandlerScope().onClick() })

fun ElnoviaContext.DangerousButton(text: String, modifier: Modifier = Modifier, onClick: HandlerScope.() -> Unit) =
  layout("DangerousButton", text, { HandlerScope().onClick() })

/** The large form, with an icon before its prompt. */
fun ElnoviaContext.LargeDangerousButton(modifier: Modifier = Modifier, prompt: String, icon: ThemeKey<String>? = null, onClick: HandlerScope.() -> Unit) =
  layout("DangerousButton", prompt, { HandlerScope().onClick() })

/** The same, clickable only while [enabled]. */
fun ElnoviaContext.PrimaryButton(text: String, modifier: Modifier = Modifier, enabled: Boolean, onClick: HandlerScope.() -> Unit) =
  layout("PrimaryButton", text, { HandlerScope().onClick() }.takeIf { enabled })

/** The same, clickable only while [enabled]. */
fun ElnoviaContext.DangerousButton(text: String, modifier: Modifier = Modifier, enabled: Boolean, onClick: HandlerScope.() -> Unit) =
  layout("DangerousButton", text, { HandlerScope().onClick() }.takeIf { enabled })
