/*
 * Workspace plugin whose companion object serves as its key; loading it only registers the project
 * dictionary watcher.
 */
package fleet.spellchecker.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class SpellcheckerWorkspacePlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerProjectDictionary()
  }

  companion object : Plugin.Key<Unit>
}
