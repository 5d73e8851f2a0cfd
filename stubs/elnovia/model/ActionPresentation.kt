// Stand-in for the host UI toolkit's actions: how an action is shown (its name and icon).
package elnovia.model

import fleet.compose.theme.ThemeKey

data class ActionPresentation(val name: String, val icon: ThemeKey<String>? = null)
