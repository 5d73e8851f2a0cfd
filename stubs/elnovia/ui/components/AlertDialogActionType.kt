// Stand-in for the host UI toolkit's components: the kind of button of an alert dialog; a custom one by its id.
package elnovia.ui.components

sealed class AlertDialogActionType {
  data object Confirm : AlertDialogActionType()
  data object Cancel : AlertDialogActionType()
  data object Other : AlertDialogActionType()
  data class Custom(val id: String) : AlertDialogActionType()
}
