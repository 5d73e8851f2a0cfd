package fleet.frontend.codeVisionCore

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

/** Hands the host the code-vision plug-ins of the daemon's usage, super, implementation and symbol hints. */
class CodeVisionCorePlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = CodeVisionCorePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    contribute("codeVisionPlugin", "usages", UsagesPlugin)
    contribute("codeVisionPlugin", "super", SuperPlugin)
    contribute("codeVisionPlugin", "sub", SubPlugin)
    contribute("codeVisionPlugin", "precomputedSymbols", precomputedSymbolsPlugin(pluginScope))
  }
}
