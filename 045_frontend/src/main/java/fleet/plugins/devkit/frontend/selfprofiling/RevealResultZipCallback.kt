/*
 * Wraps revealResultZip as a notification handler. The notification entity is ignored and the
 * reveal runs in the plugin scope, so the handler returns without waiting for the file manager.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.plugins.PluginScope
import java.nio.file.Path
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.FileManager

internal fun revealResultZipCallback(pluginScope: PluginScope, callback: PerformScope, fileManager: Requirement<FileManager>, resultZip: Path): HandlerScope.(NotificationEntity) -> Unit = {
  pluginScope.launch {
    revealResultZip(callback, fileManager, resultZip)
  }
}
