/*
 * Loading the plug-in registers a language server labelled tailwindcss for projects that hold a
 * tailwind.config.* file, set up through TailwindCssWorkspaceConfigure; tailwindcssLogger gives a
 * logger named for the plug-in class.
 */
package fleet.tailwindcss.workspace

import fleet.common.fs.Pattern
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.workspace.lsp.api.lspServer

internal fun tailwindcssLogger(): KLogger = KLoggers.logger(TailwindCssWorkspacePlugin::class)

class TailwindCssWorkspacePlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = TailwindCssWorkspacePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    lspServer(pluginScope) {
      label = "tailwindcss"
      projectFilePatterns = listOf(Pattern("tailwind.config.*"))
      configure(TailwindCssWorkspaceConfigure)
    }
  }
}
