// Stand-in for the host UI toolkit: the scroll position of a scrollable element.
package elnovia.ui.core

data class ScrollState(val offset: Float) {
  companion object {
    fun empty(): ScrollState = ScrollState(0f)
  }
}
