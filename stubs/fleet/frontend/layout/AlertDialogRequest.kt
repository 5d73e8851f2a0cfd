// Stand-in for the host's frontend layout: an alert dialog shown in a window, waiting for the button the user clicks.
package fleet.frontend.layout

import elnovia.ui.components.AlertDialogAction
import elnovia.ui.components.AlertDialogResult
import kotlinx.coroutines.CompletableDeferred

class AlertDialogRequest(
  val title: String,
  val message: String,
  val parent: WindowEntity?,
  val actions: List<AlertDialogAction>,
) {
  val result: CompletableDeferred<AlertDialogResult> = CompletableDeferred()

  /** Clicks the button [text]. */
  fun click(text: String) {
    val action = actions.first { it.text == text && it.enabled }
    result.complete(AlertDialogResult(action.type, action.text))
  }
}
