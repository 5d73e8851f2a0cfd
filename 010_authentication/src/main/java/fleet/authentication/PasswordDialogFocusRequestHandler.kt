package fleet.authentication

import elnovia.StateCell
import elnovia.readNonReactive

/** The field that has the focus now. */
internal class PasswordDialogFocusRequestHandler(private val focusState: StateCell<Int>) : () -> Int {
    override fun invoke(): Int = focusState.readNonReactive()
}
