// Stand-in for the host UI toolkit's components: a plain text (recorded with its content, not drawn).
package elnovia.ui.components

import elnovia.ElnoviaContext

fun ElnoviaContext.Text(text: String) = layout("Text", text)

/** A text in [fontFamily] (of [fontWeight]) and [color]; recorded as any text. */
fun ElnoviaContext.Text(
  text: String,
  fontWeight: androidx.compose.ui.text.font.FontWeight? = null,
  fontFamily: androidx.compose.ui.text.font.FontFamily,
  color: androidx.compose.ui.graphics.Color,
) = layout("Text", text)
