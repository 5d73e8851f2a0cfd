// Stand-in for the host UI toolkit's layout: a host for overlays, laying out its content (recorded, not drawn).
package elnovia.ui.layout

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

fun ElnoviaContext.OverlayHost(key: OverlayHostKey, modifier: Modifier = Modifier, content: ElnoviaContext.() -> Unit) =
  layout("OverlayHost", null) { content() }
