package fleet.authentication

import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.readNonReactive

/**
 * The field the dialog focuses first: the login (1) while the dialog asks for one and it is empty,
 * else the password (2).
 */
internal class PasswordDialogFocusStateInitializer(
    private val loginInput: StateCell<TextInputData>,
    private val dialogData: PasswordDialogDataEntity,
) : () -> Int {
    override fun invoke(): Int =
        if (dialogData.login != null && loginInput.readNonReactive().content.isEmpty()) 1 else 2
}
