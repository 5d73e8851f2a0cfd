// Stand-in for the host UI toolkit's components: an alert dialog (recorded with its title, content and buttons; a click on an enabled button hands its result on).
package elnovia.ui.components

import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope

fun ElnoviaContext.alertDialog(
  title: String,
  content: ElnoviaContext.() -> Unit,
  description: String?,
  onResult: HandlerScope.(AlertDialogResult) -> Unit,
  actions: Array<AlertDialogAction>,
) = layout("AlertDialog", title) {
  description?.let { layout("Text", it) }
  content()
  for (action in actions) {
    layout("Button", action.text, { HandlerScope().onResult(AlertDialogResult(action.type, action.text)) }.takeIf { action.enabled })
  }
}
