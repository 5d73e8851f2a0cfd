package fleet.plugins.devkit.frontend.selfprofiling

import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import java.nio.file.Files
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.windowManagement.api.FileManager

/** Writes a heap dump into a new temporary folder, then tells where it is. */
internal fun captureMemSnapshotCallback(pluginScope: PluginScope, fileManager: Requirement<FileManager>): PerformScope.() -> Unit = {
  val performScope = this
  coroutineScope.launch {
    val hprofFile = captureMemProfile(Files.createTempDirectory("memsnap")) ?: return@launch
    change(MemSnapshotNotification(hprofFile, pluginScope, performScope, fileManager))
  }
}
