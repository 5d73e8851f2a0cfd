/*
 * Finds the user's home on the local host, builds ".fleet/textmate" under it, runs
 * tmFolderCreation on that path on the IO dispatcher, then opens the folder through the required
 * FileManager.
 */
package fleet.plugins.textmate.frontend

import fleet.kernel.waitForNotNull

import java.nio.file.Path

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.extensions.openFile

internal suspend fun openTmBundlesFolder(thisCallback: PerformScope, fileManager: Requirement<FileManager>) {
  val localhost = waitForNotNull {
    localhostLookup()
  }
  // A missing home directory makes the chain yield null, so the function throws before touching
  // the file system.
  val tmBundlesPath = localhost.fs.userHome?.path?.resolveChild(".fleet/textmate")?.joinToString()?.let {
    Path.of(it)
  } ?: error("Failed to find a folder for additional textmate bundles")

  withContext(Dispatchers.IO) {
    runInterruptible {
      tmFolderCreation(tmBundlesPath)
    }
  }
  thisCallback.getValue(fileManager).openFile(tmBundlesPath.toString())
}
