// Stand-in for the host UI toolkit's components: a banner with a message, an icon and its buttons (recorded).
package fleet.compose.theme.components.banner

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import fleet.compose.theme.ThemeKey

val bannerShape: Shape = RoundedCornerShape(8.dp)

fun ElnoviaContext.Banner(
  message: String,
  style: BannerStyle,
  modifier: Modifier = Modifier,
  icon: ThemeKey<String>? = null,
  buttons: ElnoviaContext.() -> Unit = {},
  closable: Boolean = false,
) = layout("Banner", message) { buttons() }

/** A banner of [text] whose [action] lays out its buttons. */
fun ElnoviaContext.Banner(text: String, style: BannerStyle, modifier: Modifier = Modifier, action: ElnoviaContext.() -> Unit) =
  layout("Banner", text) { action() }
