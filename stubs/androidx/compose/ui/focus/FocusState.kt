// Stand-in for the host UI toolkit's fork of compose: whether an element or one inside it has the focus.
package androidx.compose.ui.focus

interface FocusState {
  val hasFocus: Boolean

  companion object {
    /** The element itself has the focus. */
    val Active: FocusState = object : FocusState {
      override val hasFocus: Boolean get() = true
    }

    /** The element has the focus and keeps it from moving on. */
    val Captured: FocusState = object : FocusState {
      override val hasFocus: Boolean get() = true
    }

    /** Neither the element nor one inside it has the focus. */
    val Inactive: FocusState = object : FocusState {
      override val hasFocus: Boolean get() = false
    }
  }
}
