// Stand-in for the host UI toolkit's components: the styles and colours of the kinds of buttons.
package fleet.compose.theme.components

import androidx.compose.ui.graphics.Color
import elnovia.ElnoviaContext

/** A borderless button's style. */
fun ElnoviaContext.ghostButtonStyle(): ButtonStyle =
  ButtonStyle(ButtonStyle.Colors(background = Color(0x00000000), border = Color(0x00000000)))

/** A small borderless button's style, as beside a field's text. */
fun ElnoviaContext.tinyGhostButtonStyle(): ButtonStyle = ghostButtonStyle()

/** The colours of a button that accepts (green). */
fun ElnoviaContext.acceptButtonColors(): ButtonColors = ButtonStyle.Colors(background = Color(0xFF375239), border = Color(0xFF5FB865), text = Color(0xFFFFFFFF))

/** The colours of a button that deletes or rejects (red). */
fun ElnoviaContext.dangerousButtonColors(): ButtonColors = ButtonStyle.Colors(background = Color(0xFF5E3838), border = Color(0xFFDB5C5C), text = Color(0xFFFFFFFF))

/** A button that accepts: its style, in the accepting colours. */
fun ElnoviaContext.acceptButtonStyle(): ButtonStyle = ButtonStyle(acceptButtonColors())
