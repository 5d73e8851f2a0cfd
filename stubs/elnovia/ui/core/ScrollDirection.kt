// Stand-in for the host UI toolkit: the direction an element scrolls in.
package elnovia.ui.core

enum class ScrollDirection { VERTICAL, HORIZONTAL, BOTH }
