/*
 * Opens the file chooser in the given window and passes the chosen file to FileInputPathSelected,
 * which writes the file's path into the text input.
 */
package fleet.ssh.frontend.components

import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.dock.api.DockPaths
import fleet.dock.connectors.CommonDockPathKeys
import fleet.frontend.fsd.localFileAddress
import fleet.frontend.fsd.showOpenDialog
import fleet.frontend.layout.WindowEntity

import kotlinx.coroutines.CoroutineScope

import elnovia.ui.components.TextInputModel

internal class FileInputOpenDialog(private val window: WindowEntity, private val file: TextInputModel) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    val home = DockPaths.fromContext().getPath(CommonDockPathKeys.userHomePath)
    // Start the chooser in ~/.ssh when the home directory is known.
    val initialPath = home?.let { ProtocolPath.of(it, Os.local()).child(".ssh")?.let { path -> path.localFileAddress() } }
    // initialPath is null when the home path is missing or child returns null, so in those cases
    // no starting location is passed to showOpenDialog.
    showOpenDialog(window = window, initialFileAddress = initialPath, onOpenClicked = FileInputPathSelected(file))
  }
}
