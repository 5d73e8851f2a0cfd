// Stand-in for the host UI toolkit's components: a button of an alert dialog, with its text and whether it takes a click.
package elnovia.ui.components

sealed class AlertDialogAction(val type: AlertDialogActionType, val text: String, val enabled: Boolean) {
  class Cancel(text: String = "Cancel", enabled: Boolean = true) : AlertDialogAction(AlertDialogActionType.Cancel, text, enabled)
  class Confirm(text: String = "OK", enabled: Boolean = true) : AlertDialogAction(AlertDialogActionType.Confirm, text, enabled) {
    /** A confirmation that does something that cannot be undone (shown in the danger colour). */
    constructor(text: String, danger: Boolean, enabled: Boolean = true) : this(text, enabled)

    companion object {
      /** A confirmation that is the dialog's [default] button (Enter presses it; the stand-in has no keys). */
      operator fun invoke(text: String, default: Boolean, enabled: Boolean = true): Confirm = Confirm(text = text, enabled = enabled)

      /** A confirmation that does something that cannot be undone ([destructive]); the stand-in draws no colours. */
      operator fun invoke(text: String, destructive: Boolean): Confirm = Confirm(text = text, enabled = true)
    }
  }
  /** A button of its own, whose text is its id. */
  class Custom(text: String, enabled: Boolean = true) : AlertDialogAction(AlertDialogActionType.Custom(text), text, enabled)
}
