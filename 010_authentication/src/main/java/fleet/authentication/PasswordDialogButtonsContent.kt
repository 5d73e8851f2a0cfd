/*
 * Draws the password dialog's row of buttons from the dialog, its data entity and the two input
 * cells. The finish button's work is done by passwordDialogFinishHandler.
 */
package fleet.authentication

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.frontend.layout.DialogEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.StateCell
import elnovia.model.components.TextInputData

/**
 * The dialog's buttons: Cancel cancels the request and closes the dialog; the finish button sends
 * what was typed, once a password is.
 */
internal class PasswordDialogButtonsContent(
    private val pluginScope: PluginScope,
    private val dialogData: PasswordDialogDataEntity,
    private val dialog: DialogEntity<PasswordDialogDataEntity>,
    private val passwordInput: StateCell<TextInputData>,
    private val loginInput: StateCell<TextInputData>,
) : (RowScope) -> Unit {
    override fun invoke(row: RowScope) {
        // The plug-in's saga runs the cancel after the click.
        row.Button(text = "Cancel", action = {
            pluginScope.saga {
                // Tells the callback first, so the caller learns of the cancel before the dialog
                // is deleted.
                dialogData.cancel()
                change { delete(dialog) }
            }
        })
        // The password cell is read reactively, so the button turns on as soon as a non-blank
        // password is typed. The login cell is passed only where the dialog asks for a login, so
        // otherwise the handler sends a null login.
        row.PrimaryButton(
            text = dialogData.finishButtonText,
            enabled = passwordInput.read().content.isNotBlank(),
            onClick = passwordDialogFinishHandler(dialog, dialogData, passwordInput, loginInput.takeIf { dialogData.login != null }, pluginScope),
        )
    }
}
