// Stand-in for the host UI toolkit: scrolling a scroll state by a distance.
package elnovia.ui.core

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

/** Scrolls [state] by [dy] (the stand-in scrolls vertically only, so [dx] is left). */
fun scrollByDelta(state: MutableState<ScrollState>, dx: Dp, dy: Dp) {
  val old = state.value
  state.value = ScrollState(old.offset + dy.value).also { it.scrollSize = old.scrollSize }
}
