/*
 * Collects diagnostic snapshots when the presenter callback fires: a memory profile and a
 * ten-second async CPU profile go into one fresh temporary folder, which is then zipped into the
 * user home directory. A notification shows the archive path, and its link reveals the archive
 * through the file manager.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import fleet.api.Arch
import fleet.api.Os
import fleet.dock.api.DockPaths
import fleet.dock.connectors.CommonDockPathKeys
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.showNotification
import fleet.frontend.ui.help.zipDirectory
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.profiling.core.generateProfileFilename
import fleet.profiling.core.idea.AsyncProfilerCommandBuilder
import fleet.profiling.core.idea.AsyncProfilerHandler
import java.nio.file.Files
import java.nio.file.Paths
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import elnovia.model.PresenterScope
import elnovia.model.Requirement
import elnovia.windowManagement.api.FileManager

@Suppress("unused")
internal class DiagSnapshotsDynamicBlock(
  private val pluginScope: PluginScope,
  private val fileManager: Requirement<FileManager>,
) : (PresenterScope) -> Unit {
  override fun invoke(pc: PresenterScope): Unit = pc.callback {
    coroutineScope.launch {
      // A new temporary folder is made for each call, and both profiles must land here before
      // zipping so that the archive contains them.
      val snapshotFolder = Files.createTempDirectory("perfsnap")
      captureMemProfile(snapshotFolder)
      ProfilerEntity.logger.debug {
        "Starting or looking for existing profiler. Snapshot folder: $snapshotFolder"
      }
      val profiler = AsyncProfilerHandler(snapshotFolder, Os.local(), Arch.local())
      pluginScope.launch {
        // Record for ten seconds, then collect the profile
        profiler.startProfilingAsync(DEFAULT_START_OPTIONS)
        // delay returns Unit, so let only makes the stop call wait until the ten seconds have
        // passed.
        val output = delay(10_000).let {
          profiler.stopProfilingAsync(listOf(AsyncProfilerCommandBuilder.DEFAULT_FORMAT))
        }
        // If the stop call returns null, there is no profiler output and the archive holds only
        // the memory profile; moving the file into the folder is what gets it into the zip.
        output?.let {
          Files.move(it, snapshotFolder.resolve(it.fileName))
        }

        val location = DockPaths.fromContext().getPath(CommonDockPathKeys.userHomePath)!!

        // The archive name comes from generateProfileFilename plus a .zip suffix, placed directly
        // in the user home path.
        val resultZip = Paths.get(location, "${generateProfileFilename()}.zip")
        snapshotFolder.toFile().zipDirectory(resultZip.toFile())

        change {
          showNotification(
            profilingCategory,
            "Snapshots ready",
            NotificationIcon.info,
            "Memory and performance snapshots are written to ",
            // Opens the snapshot archive in the file manager
            links = listOf(NotificationLinkDefault(resultZip.toString(), revealResultZipCallback(pluginScope, this@callback, fileManager, resultZip)))
          )
        }
      }
    }
  }
}
