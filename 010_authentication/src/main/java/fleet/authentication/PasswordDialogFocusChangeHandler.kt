package fleet.authentication

import elnovia.StateCell

/** Keeps the field that the focus moved to. */
internal class PasswordDialogFocusChangeHandler(private val focusState: StateCell<Int>) : (Int) -> Unit {
    override fun invoke(field: Int) {
        focusState.update { field }
    }
}
