// Stand-in for the host UI toolkit's AI theme: the keys of the icons of the agent's screens, each named after its icon.
package fleet.compose.theme.ai

import fleet.compose.theme.ThemeKey

object AirDesignIcons {
  val agentIcon = ThemeKey<String>("agentIcon")
}
