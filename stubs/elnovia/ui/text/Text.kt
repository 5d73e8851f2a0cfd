// Stand-in for the host UI toolkit's plain text (recorded with its content, not drawn).
package elnovia.ui.text

import androidx.compose.ui.graphics.Color
import elnovia.ElnoviaContext

fun ElnoviaContext.Text(text: String, color: Color? = null) = layout("Text", text)
