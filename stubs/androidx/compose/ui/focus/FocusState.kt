// Stand-in for the host UI toolkit's fork of compose: whether an element or one inside it has the focus.
package androidx.compose.ui.focus

interface FocusState {
  val hasFocus: Boolean
}
