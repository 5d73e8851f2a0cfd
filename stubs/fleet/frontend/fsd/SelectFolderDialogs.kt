// Stand-in for the host's file-system client: shows a select-folder dialog; the folder the user picks goes to its handler.
package fleet.frontend.fsd

import fleet.api.FileAddress
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity
import fleet.frontend.util.ValidationError
import java.util.concurrent.CopyOnWriteArrayList

/** The select-folder dialogs shown, in order. */
val shownSelectFolderDialogs: MutableList<SelectFolderDialogRequest> = CopyOnWriteArrayList()

fun showSelectFolderDialog(window: WindowEntity, onSelected: suspend (FileAddress, (ValidationError) -> Unit) -> ConfirmDialogCommand) {
  shownSelectFolderDialogs.add(SelectFolderDialogRequest(window, onSelected))
}
