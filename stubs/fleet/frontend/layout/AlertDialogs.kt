// Stand-in for the host's frontend layout: shows an alert dialog with its buttons and waits until the user clicks one.
package fleet.frontend.layout

import elnovia.ui.components.AlertDialogAction
import elnovia.ui.components.AlertDialogResult
import java.util.concurrent.CopyOnWriteArrayList

/** The alert dialogs shown and not yet answered. */
val shownAlertDialogs: MutableList<AlertDialogRequest> = CopyOnWriteArrayList()

suspend fun showAlertDialog(title: String, message: String, parent: WindowEntity?, vararg actions: AlertDialogAction): AlertDialogResult {
  val request = AlertDialogRequest(title, message, parent, actions.toList())
  shownAlertDialogs.add(request)
  try {
    return request.result.await()
  }
  finally {
    shownAlertDialogs.remove(request)
  }
}

/** The same, the text given as [description] and the actions as one array. */
@JvmName("showAlertDialogOfArray")
suspend fun showAlertDialog(title: String, description: String, window: WindowEntity?, actions: Array<out AlertDialogAction>): AlertDialogResult =
  showAlertDialog(title, description, window, *actions)
