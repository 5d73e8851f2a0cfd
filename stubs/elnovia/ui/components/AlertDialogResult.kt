// Stand-in for the host UI toolkit's components: the button of an alert dialog that was clicked.
package elnovia.ui.components

data class AlertDialogResult(val type: AlertDialogActionType, val text: String)
