// Stand-in for the host's frontend: the view shown in place of content that failed, with its message and icon.
package fleet.frontend.ui.navigation

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import fleet.compose.theme.ThemeKey

fun ElnoviaContext.errorViewView(text: String, modifier: Modifier, icon: ThemeKey<String>) =
  layout("ErrorView", text) { layout("Icon", icon.id) }
