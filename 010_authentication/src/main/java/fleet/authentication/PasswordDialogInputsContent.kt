package fleet.authentication

import androidx.compose.foundation.layout.ColumnScope
import fleet.frontend.layout.DialogEntity
import fleet.kernel.plugins.PluginScope
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.TextField
import elnovia.ui.components.VisualTransformation

/**
 * The dialog's fields: the login, where the dialog asks for one, then the password, masked. Enter
 * in the login field sends both once a password is typed, else moves on to the password.
 */
internal class PasswordDialogInputsContent(
    private val loginInput: StateCell<TextInputData>,
    private val passwordInput: StateCell<TextInputData>,
    private val focusState: StateCell<Int>,
    private val pluginScope: PluginScope,
    private val dialogData: PasswordDialogDataEntity,
    private val dialog: DialogEntity<PasswordDialogDataEntity>,
) : (ColumnScope) -> Unit {
    override fun invoke(column: ColumnScope) {
        if (dialogData.login != null) {
            column.TextField(
                inputState = loginInput,
                placeholder = dialogData.loginPlaceholder,
                autoFocus = focusState.read() == 1,
                onTextInput = passwordDialogTextInputHandler(passwordInput, focusState, pluginScope, dialog, dialogData),
            )
        }
        column.TextField(
            inputState = passwordInput,
            placeholder = dialogData.passwordPlaceholder,
            transformation = VisualTransformation.PasswordVisualTransformation('\u2022'),
            autoFocus = focusState.read() == 2,
            onTextInput = { passwordDialogFinishHandler(dialog, dialogData, passwordInput, loginInput.takeIf { dialogData.login != null }, pluginScope)() },
        )
    }
}
