// Stand-in for the host UI toolkit's snippets: a titled frame whose content is laid out no higher than the frame allows (recorded, not drawn).
package fleet.compose.theme.components.snippets

import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext

/** A frame titled [name]; [content] gets the most height it may take (any, here) and whether the frame is expanded. */
fun ElnoviaContext.Snippet(name: String, content: ElnoviaContext.(maxHeight: Dp, isExpanded: Boolean) -> Unit) =
  layout("Snippet", name) { content(Dp.Infinity, true) }
