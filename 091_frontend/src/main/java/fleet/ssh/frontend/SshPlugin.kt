/*
 * Registers the SSH frontend plugin under its companion key. When loaded, it adds the notification
 * category, the two dialog views, the connector and the URI handler only in supervisor or test
 * mode.
 */
package fleet.ssh.frontend

import fleet.frontend.isSupervisor
import fleet.frontend.notifications.notificationCategory
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.preferences.isFleetTestMode
import fleet.ssh.frontend.dialog.view.keyboardInteractiveDialogView
import fleet.ssh.frontend.dialog.view.passwordChangeRequestDialogView

internal class SshPlugin : Plugin<Unit> {

  override val key: Plugin.Key<Unit> = Companion

  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    if (isSupervisor() || isFleetTestMode()) {
      notificationCategory(sshCategory)

      keyboardInteractiveDialogView()
      passwordChangeRequestDialogView()
      registerConnector(pluginScope)
      sshUriHandler()
    }
    /**
     * Extension points and action ids are registered in every mode, outside the supervisor check.
     */
    registerEPs()
    registerSshActionIds()
  }

}
