package fleet.authentication

import fleet.frontend.layout.DialogEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.readNonReactive
import elnovia.ui.events.HandlerScope

/**
 * What the dialog's finish button does: sends the login (where the dialog asks for one) and the
 * password, then closes the dialog.
 */
internal fun passwordDialogFinishHandler(
    dialog: DialogEntity<PasswordDialogDataEntity>,
    dialogData: PasswordDialogDataEntity,
    passwordInput: StateCell<TextInputData>,
    loginInput: StateCell<TextInputData>?,
    pluginScope: PluginScope,
): HandlerScope.() -> Unit = {
    val login = loginInput?.readNonReactive()?.content
    val password = passwordInput.readNonReactive().content
    pluginScope.saga {
        dialogData.sendCredentials(login, password)
        change {
            delete(dialog)
        }
    }
}
