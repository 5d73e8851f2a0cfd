// Stand-in for the host UI toolkit's components: what an alert dialog's button does.
package elnovia.ui.components

enum class AlertDialogActionType { Confirm, Cancel, Other }
