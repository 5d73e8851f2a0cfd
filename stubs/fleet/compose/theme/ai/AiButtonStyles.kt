// Stand-in for the host UI toolkit's AI theme: the styles of the AI screens' buttons.
package fleet.compose.theme.ai

import androidx.compose.ui.graphics.Color
import elnovia.ElnoviaContext
import fleet.compose.theme.components.ButtonStyle

private val aiColors = ButtonStyle.Colors(background = Color(0xFF8A3FFC), border = Color(0xFF8A3FFC), text = Color.White)

fun ElnoviaContext.aiButtonStyle(): ButtonStyle = ButtonStyle(aiColors, primary = true)

fun ElnoviaContext.aiLargeButtonStyle(): ButtonStyle = ButtonStyle(aiColors, large = true, primary = true)

fun ElnoviaContext.aiLargeSecondaryButtonStyle(): ButtonStyle = ButtonStyle(large = true)

/** A large square button (an icon only). */
fun ElnoviaContext.aiLargeSquareButtonStyle(): ButtonStyle = ButtonStyle(large = true)
