// Stand-in for the host UI toolkit's components: a link in the AI screens' style (recorded with its text; a click runs its handler).
package elnovia.ui.components

import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.text.TextSpec

/** An [external] link leaves the program. */
fun ElnoviaContext.AiLink(text: String, textStyle: ThemeKey<TextSpec>? = null, external: Boolean = false, onClick: HandlerScope.() -> Unit) =
  layout("Link", text, { HandlerScope().onClick() })
