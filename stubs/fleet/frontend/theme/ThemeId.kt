// Stand-in for the host's themes: the id of a theme, as the theme setting names it.
package fleet.frontend.theme

import kotlinx.serialization.Serializable

@Serializable
data class ThemeId(val id: String)
