// Stand-in for the host UI toolkit's theme: the sizes of the theme's shadows.
package fleet.compose.theme.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow

object ShadowSize {
  /** The shadow under floating toolbars and popups: blurred 8, moved 4 down. */
  val large: Shadow = Shadow(Offset(0f, 4f), 8f)
}
