// Stand-in for the host UI toolkit's components: a small banner of one text, maybe with an icon (recorded with its text).
package fleet.compose.theme.components.banner

import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import elnovia.ElnoviaContext
import fleet.compose.theme.ThemeKey

fun ElnoviaContext.InlineBanner(text: AnnotatedString, modifier: Modifier = Modifier, icon: ThemeKey<String>? = null) =
  layout("Banner", text.text)

/** A banner of [text] with [iconKey] and the controls [actions] lays out (recorded with its text). */
fun ElnoviaContext.InlineBanner(text: String, iconKey: ThemeKey<String>? = null, actions: androidx.compose.foundation.layout.RowScope.() -> Unit = {}) =
  layout("Banner", text)
