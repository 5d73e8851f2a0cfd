// Stand-in for the host's icon set: the theme keys of the icons, each named after its icon.
package fleet.frontend.icons

import fleet.compose.theme.ThemeKey

object IconKeys {
  val close = ThemeKey<String>("close")

  object EmptyState {
    val error = ThemeKey<String>("emptyState.error")
  }

  object Nodes {
    val method = ThemeKey<String>("nodes.method")
  }
}
