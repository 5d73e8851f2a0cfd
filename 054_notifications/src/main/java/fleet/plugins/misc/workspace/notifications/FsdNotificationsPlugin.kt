package fleet.plugins.misc.workspace.notifications

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

/**
 * Loads the worker that publishes the file-system daemon's error notifications.
 */
class FsdNotificationsPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = FsdNotificationsPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    fsdNotificationsWorker()
  }
}
