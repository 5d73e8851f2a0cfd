// Stand-in for the host UI toolkit's components: the width of a scroll bar shown on hover, and a scrolled element that says when it shows one.
package elnovia.ui.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.core.ScrollDirection

fun ElnoviaContext.hoverScrollBarThickness(): Dp = 8.dp

fun ElnoviaContext.scroll(direction: ScrollDirection, scrollbarVisibility: ScrollBarVisibility, content: ElnoviaContext.() -> Unit) =
  scroll(direction, content)
