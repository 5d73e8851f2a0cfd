/*
 * Builds the login field's submit callback: it reads the password at submit time, sets the shared
 * state cell when the password is blank, and otherwise sends the credentials in a plugin-scope
 * saga.
 */
package fleet.authentication

import fleet.frontend.layout.DialogEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.readNonReactive
import elnovia.ui.events.HandlerScope

internal fun passwordDialogTextInputHandler(
    passwordInput: StateCell<TextInputData>,
    state: StateCell<Int>,
    pluginScope: PluginScope,
    dialog: DialogEntity<PasswordDialogDataEntity>,
    dialogData: PasswordDialogDataEntity
): HandlerScope.(String) -> Unit {
    val handler: HandlerScope.(String) -> Unit = { login: String ->
        val password = passwordInput.readNonReactive().content
        if (password.isBlank()) {
            state.update { 2 }
        } else {
            pluginScope.saga {
                dialogData.sendCredentials(login, password)
                // Deletion follows sendCredentials in the same saga, so the dialog closes only
                // after sending completes without throwing.
                change {
                    delete(dialog)
                }
            }
        }
    }
    return handler
}
