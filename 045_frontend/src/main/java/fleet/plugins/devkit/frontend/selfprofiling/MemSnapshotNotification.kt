/*
 * Builds a memory-snapshot notification as a function over a ChangeScope: calling it with a scope
 * posts an info notification in profilingCategory. The notification's single link shows the hprof
 * path and, when clicked, launches a coroutine that reveals that file in the file manager.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.showNotification
import fleet.kernel.plugins.PluginScope
import java.nio.file.Path
import kotlinx.coroutines.launch
import elnovia.impl.RTclosure
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.extensions.revealFileInManager

internal class MemSnapshotNotification(
  private val hprofFile: Path,
  private val pluginScope: PluginScope,
  private val performScope: PerformScope,
  private val fileManager: Requirement<FileManager>,
) : (ChangeScope) -> Unit {

  override fun invoke(changeScope: ChangeScope) {

    with(changeScope) {
      showNotification(profilingCategory,
                       "Memory snapshot",
                       NotificationIcon.info,
                       "Memory snapshot is written to ",
                       links = listOf(NotificationLinkDefault(hprofFile.toString(), RTclosure(pluginScope, performScope, fileManager, hprofFile) {
                         // Revealing runs in a new coroutine on pluginScope, so the link handler
                         // returns at once; if performScope yields no FileManager, the click does
                         // nothing.
                         pluginScope.launch {
                           performScope.getValue(fileManager)?.let { fm ->
                             fm.revealFileInManager(hprofFile.toString())
                           }
                         }
                       })))
    }
  }
}
