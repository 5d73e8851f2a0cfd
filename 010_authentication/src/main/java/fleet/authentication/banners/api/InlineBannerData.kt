/*
 * Describes one inline banner: a title, an optional themed icon, and a list of actions, each
 * pairing a string with a HandlerScope handler.
 */
package fleet.authentication.banners.api

import fleet.compose.theme.ThemeKey
import elnovia.ui.events.HandlerScope

data class InlineBannerData(
  val title: String,
  val icon: ThemeKey<String>? = null,
  val actions: List<Pair<String, HandlerScope.() -> Unit>> = emptyList(),
)
