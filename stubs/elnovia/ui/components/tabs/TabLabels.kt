// Stand-in for the host UI toolkit's tabs: a tab's label, in bold where it says so (recorded with its text).
package elnovia.ui.components.tabs

import androidx.compose.ui.graphics.Color
import elnovia.ElnoviaContext

fun ElnoviaContext.tabNonJumpingLabelText(text: String, color: Color, italic: Boolean, bold: Boolean) = layout("Text", text)
