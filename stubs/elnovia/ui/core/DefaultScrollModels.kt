// Stand-in for the host UI toolkit: the scroll state a scrolled element starts with.
package elnovia.ui.core

fun defaultScrollModel(): ScrollState = ScrollState.empty()
