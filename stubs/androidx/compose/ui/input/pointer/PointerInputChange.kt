// Stand-in for the host UI toolkit's fork of compose: one pointer event (a press, a move, a release).
package androidx.compose.ui.input.pointer

import androidx.compose.ui.geometry.Offset

class PointerInputChange(val pressed: Boolean = true) {
  /** A change at [position]; [scroll] tells a wheel's scroll from a press or a move. */
  constructor(pressed: Boolean, position: Offset, scroll: Boolean) : this(pressed) {
    this.position = position
    this.scroll = scroll
  }

  /** Where the pointer is, in the element's pixels. */
  var position: Offset = Offset.Zero
    private set

  /** Whether the change is a scroll of the wheel. */
  var scroll: Boolean = false
    private set

  /** Whether a handler has taken the change, so that later ones leave it. */
  var isConsumed: Boolean = false
    private set

  fun consume() {
    isConsumed = true
  }
}
