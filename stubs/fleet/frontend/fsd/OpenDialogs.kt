// Stand-in for the host's file-system client: shows an open-file dialog; what the user opens goes to its handler.
package fleet.frontend.fsd

import fleet.api.FileAddress
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity
import java.util.concurrent.CopyOnWriteArrayList

/** The open-file dialogs shown, in order. */
val shownOpenDialogs: MutableList<OpenDialogRequest> = CopyOnWriteArrayList()

fun showOpenDialog(window: WindowEntity, initialFileAddress: FileAddress?, onOpenClicked: suspend (FileAddress) -> ConfirmDialogCommand) {
  shownOpenDialogs.add(OpenDialogRequest(window, initialFileAddress, onOpenClicked))
}

/** The same, in this window, starting nowhere in particular. */
fun WindowEntity.showOpenDialog(onOpenClicked: suspend (FileAddress) -> ConfirmDialogCommand) = showOpenDialog(this, null, onOpenClicked)
