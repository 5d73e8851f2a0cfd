// Stand-in for the host UI toolkit's components: a scroll bar over a scroll state (recorded, not drawn).
package fleet.compose.theme.components

import androidx.compose.runtime.MutableState
import elnovia.ElnoviaContext
import elnovia.ui.core.ScrollState

fun ElnoviaContext.ScrollBar(state: MutableState<ScrollState>, options: ScrollBarOptions) = layout("ScrollBar", options.direction.name)
