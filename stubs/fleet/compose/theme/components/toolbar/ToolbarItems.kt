// Stand-in for the host UI toolkit's components: the items of a floating toolbar (recorded with their text; a click runs a button's action).
package fleet.compose.theme.components.toolbar

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import elnovia.ui.events.HandlerScope
import fleet.compose.theme.ThemeKey

/** A toolbar button with [text] or [icon]; a click runs [onClick] while [enabled]. */
fun LargeToolbarScope.Button(
  text: String? = null,
  icon: ThemeKey<String>? = null,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit,
) = layout("ToolbarButton", text ?: icon?.id, { HandlerScope().onClick() }.takeIf { enabled })

/** A line between groups of toolbar items. */
fun LargeToolbarScope.Separator() = layout("ToolbarSeparator")

/** A toolbar label. */
fun LargeToolbarScope.Text(text: String, color: Color? = null) = layout("ToolbarText", text)
