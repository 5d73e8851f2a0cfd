// Stand-in for the host UI toolkit's components: when a scrolled element shows its scroll bar.
package elnovia.ui.components

enum class ScrollBarVisibility { ALWAYS_VISIBLE, ON_HOVER, NEVER_VISIBLE }
