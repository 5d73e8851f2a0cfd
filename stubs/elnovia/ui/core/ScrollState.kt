// Stand-in for the host UI toolkit: the scroll position of a scrollable element.
package elnovia.ui.core

data class ScrollState(val offset: Float) {
  /** How far the content is scrolled. */
  val value: Float get() = offset

  /** The size of the scrolled content, once it is laid out; null before. */
  var scrollSize: androidx.compose.ui.unit.DpSize? = null

  companion object {
    fun empty(): ScrollState = ScrollState(0f)
  }
}
