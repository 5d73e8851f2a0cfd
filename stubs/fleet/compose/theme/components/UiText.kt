// Stand-in for the host UI toolkit's components: a text (recorded with its content, not drawn).
package fleet.compose.theme.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import elnovia.ElnoviaContext
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.text.TextSpec

fun ElnoviaContext.UiText(
  text: String,
  modifier: Modifier = Modifier,
  color: Color? = null,
  style: ThemeKey<TextSpec>? = null,
  trim: Trim? = null,
) = layout("Text", text)

fun ElnoviaContext.UiText(
  text: AnnotatedString,
  modifier: Modifier = Modifier,
  style: ThemeKey<TextSpec>? = null,
  trim: Trim? = null,
) = layout("Text", text.text)
