/*
 * Runs when a file is confirmed in the open dialog: it joins the file's path into one string, puts
 * it into the input state through FileInputSetPath, and closes the dialog.
 */
package fleet.ssh.frontend.components

import fleet.api.FileAddress
import fleet.frontend.layout.ConfirmDialogCommand

import elnovia.ui.components.TextInputModel

internal class FileInputPathSelected(private val file: TextInputModel) : suspend (FileAddress) -> ConfirmDialogCommand {

  override suspend fun invoke(fileAddress: FileAddress): ConfirmDialogCommand {
    val pathString = fileAddress.path.joinToString()
    file.state.update(FileInputSetPath(pathString))
    return ConfirmDialogCommand.CLOSE
  }
}
