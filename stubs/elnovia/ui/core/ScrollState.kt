// Stand-in for the host UI toolkit: the scroll position of a scrollable element.
package elnovia.ui.core

data class ScrollState(val offset: Float) {
  /** How far the content is scrolled. */
  val value: Float get() = offset

  /** The size of the scrolled content, once it is laid out; null before. */
  var scrollSize: androidx.compose.ui.unit.DpSize? = null

  /** The same, as the views beside an editor name it. */
  val contentSize: androidx.compose.ui.unit.DpSize? get() = scrollSize

  /** Where the content is scrolled to. */
  val position: androidx.compose.ui.unit.DpOffset get() = androidx.compose.ui.unit.DpOffset(androidx.compose.ui.unit.Dp(0f), androidx.compose.ui.unit.Dp(offset))

  companion object {
    fun empty(): ScrollState = ScrollState(0f)
  }

  /** The same, scrolled down to [y]. */
  fun updatePosition(y: androidx.compose.ui.unit.Dp): ScrollState = copy(offset = y.value)
}
