// Stand-in for the host UI toolkit's components: the direction a scroll bar is dragged in.
package elnovia.ui.components

enum class DragDirection { VERTICAL, HORIZONTAL }
