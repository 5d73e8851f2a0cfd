// Stand-in for the host UI toolkit's components: how a scroll bar is dragged.
package fleet.compose.theme.components

import elnovia.ui.components.DragDirection

data class ScrollBarOptions(val direction: DragDirection)

fun scrollBarOptions(direction: DragDirection): ScrollBarOptions = ScrollBarOptions(direction)
