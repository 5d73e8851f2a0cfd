// Stand-in for the host's icon set: the theme keys of the icons, each named after its icon.
package fleet.frontend.icons

import fleet.compose.theme.ThemeKey

object IconKeys {
  val close = ThemeKey<String>("close")
  val error = ThemeKey<String>("error")
  val warning = ThemeKey<String>("warning")
  val info = ThemeKey<String>("info")
  val nodeError = ThemeKey<String>("nodeError")
  val reload = ThemeKey<String>("reload")
  val restart = ThemeKey<String>("restart")
  val search = ThemeKey<String>("search")
  val settings = ThemeKey<String>("settings")
  val smartMode = ThemeKey<String>("smartMode")
  val SmartModeError = ThemeKey<String>("smartModeError")
  val words = ThemeKey<String>("words")

  object FileTypes {
    val amper = ThemeKey<String>("fileTypes.amper")
    val gradle = ThemeKey<String>("fileTypes.gradle")
    val maven = ThemeKey<String>("fileTypes.maven")
    val image = ThemeKey<String>("fileTypes.image")
  }

  object Plugins {
    object Bazel {
      val bazel = ThemeKey<String>("plugins.bazel")
    }
  }

  object EmptyState {
    val error = ThemeKey<String>("emptyState.error")
  }

  object Nodes {
    val method = ThemeKey<String>("nodes.method")
  }
  val connection = ThemeKey<String>("connection")
  val healthCheck = ThemeKey<String>("healthCheck")
  val stop = ThemeKey<String>("stop")

  object License {
    val licenseManager = ThemeKey<String>("license.licenseManager")
  }
}
