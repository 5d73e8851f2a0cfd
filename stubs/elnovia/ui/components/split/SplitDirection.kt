// Stand-in for the host UI toolkit's split view: whether its two parts stand side by side or one above the other.
package elnovia.ui.components.split

enum class SplitDirection { HORIZONTAL, VERTICAL }
