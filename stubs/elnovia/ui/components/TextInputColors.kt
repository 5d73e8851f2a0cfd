// Stand-in for the host UI toolkit's components: the colours of a text field in each of its states.
package elnovia.ui.components

import androidx.compose.ui.graphics.Color

data class TextInputColors(
  val default: StateColors,
  val focused: StateColors,
  val hovered: StateColors,
  val disabled: StateColors,
) {
  /** The field's background, border and text in one state. */
  data class StateColors(val background: Color, val border: Color, val text: Color)
}
