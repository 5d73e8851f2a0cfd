// Stand-in for the host's file-system client: an open-file dialog shown in a window, starting at a file, waiting for the file the user opens.
package fleet.frontend.fsd

import fleet.api.FileAddress
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity

class OpenDialogRequest(
  val window: WindowEntity,
  val initialFileAddress: FileAddress?,
  val onOpenClicked: suspend (FileAddress) -> ConfirmDialogCommand,
)
