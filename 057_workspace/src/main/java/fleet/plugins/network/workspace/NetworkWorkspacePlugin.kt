/*
 * Declares a plugin that uses its own companion object as its unique key and contributes nothing
 * when loaded.
 */
package fleet.plugins.network.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class NetworkWorkspacePlugin : Plugin<Unit> {
    companion object : Plugin.Key<Unit>

    override val key: Plugin.Key<Unit> = Companion

    override fun ContributionScope.load(pluginScope: PluginScope) = Unit
}
