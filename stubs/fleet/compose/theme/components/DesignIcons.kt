// Stand-in for the host UI toolkit's components: an icon of the design set in one colour (recorded with the key's name, not drawn).
package fleet.compose.theme.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import elnovia.ElnoviaContext
import fleet.compose.theme.ThemeKey

/** The icon [icon] in [tint], laid out in [context]; [contentDescription] names it to screen readers. */
fun designIcon(context: ElnoviaContext, icon: ThemeKey<String>, tint: Color, modifier: Modifier = Modifier, contentDescription: String? = null) =
  context.Icon(icon, modifier)
