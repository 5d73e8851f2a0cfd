/*
 * Reveals a result zip in the platform file manager, taking the FileManager from the perform
 * scope. When the requirement yields null, nothing happens.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import java.nio.file.Path
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.extensions.revealFileInManager

internal fun revealResultZip(callback: PerformScope, fileManager: Requirement<FileManager>, resultZip: Path) {
  callback.getValue(fileManager)?.let { fileManager ->
    fileManager.revealFileInManager(resultZip.toString())
  }
}
