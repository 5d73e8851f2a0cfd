// Stand-in for the host UI toolkit's components: a text link (recorded with its text; a click runs its handler).
package elnovia.ui.components

import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope
import fleet.compose.theme.ThemeKey

fun ElnoviaContext.Link(title: String, color: ThemeKey<*>? = null, onClick: HandlerScope.() -> Unit) =
  layout("Link", title, { HandlerScope().onClick() })

/** The same, by [name], maybe [underlined]. */
fun ElnoviaContext.Link(name: String, underlined: Boolean, onClick: HandlerScope.() -> Unit) = Link(title = name, color = null, onClick = onClick)

/** The same, with [text] as its title. */
fun ElnoviaContext.Link(text: String, onClick: HandlerScope.() -> Unit) = Link(title = text, color = null, onClick = onClick)

/** The same in the text style of [style], in its own colours (not drawn). */
@JvmName("LinkColored")
fun ElnoviaContext.Link(
  text: String,
  style: ThemeKey<fleet.compose.theme.text.TextSpec>?,
  defaultTextColor: androidx.compose.ui.graphics.Color,
  disabledTextColor: androidx.compose.ui.graphics.Color,
  focusOutlineColor: androidx.compose.ui.graphics.Color,
  underlineColor: androidx.compose.ui.graphics.Color,
  onClick: HandlerScope.() -> Unit,
) = Link(title = text, color = null, onClick = onClick)
