// Stand-in for the host UI toolkit's fork of compose: moves keyboard focus to the element it is attached to.
package androidx.compose.ui.focus

class FocusRequester {
  /** The stand-in draws no elements, so there is no focus to move. */
  fun requestFocus() = Unit
}
