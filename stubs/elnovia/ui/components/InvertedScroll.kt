// Stand-in for the host UI toolkit's components: a scroll state read and written the other way round (for a list laid out from the bottom).
package elnovia.ui.components

import androidx.compose.runtime.MutableState
import elnovia.ui.core.ScrollState

fun invertedScroll(state: MutableState<ScrollState>): MutableState<ScrollState> = object : MutableState<ScrollState> {
  override var value: ScrollState
    get() = ScrollState(-state.value.offset).also { it.scrollSize = state.value.scrollSize }
    set(value) {
      state.value = ScrollState(-value.offset).also { it.scrollSize = value.scrollSize }
    }
}
