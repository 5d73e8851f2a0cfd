// Stand-in for the host's file-system client: a select-folder dialog shown in a window, waiting for the folder the user
// picks; its handler may report what is wrong with the folder.
package fleet.frontend.fsd

import fleet.api.FileAddress
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity
import fleet.frontend.util.ValidationError

class SelectFolderDialogRequest(
  val window: WindowEntity,
  val onSelected: suspend (FileAddress, (ValidationError) -> Unit) -> ConfirmDialogCommand,
)
