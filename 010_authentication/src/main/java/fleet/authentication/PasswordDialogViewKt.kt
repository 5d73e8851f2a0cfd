/*
 * Composes the password dialog: an optional login field, a masked password field, a prompt and a
 * finish button, in a column that also registers a Close action. Whether the dialog data carries a
 * login decides if the login field exists, how the button is enabled and which field takes
 * autofocus.
 */
package fleet.authentication

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.layout.topDialog
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.DialogEntity
import fleet.kernel.change

import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.state
import elnovia.ui.components.*
import elnovia.ui.core.contextActions

@Composable
fun ElnoviaContext.passwordDialogView(dialog: DialogEntity<PasswordDialogDataEntity>) {
    val dialogData = dialog.userEntity
    val pluginScope = LocalPluginScope.current
    // A null login yields a null loginInput, while an empty login is preset with selectAll true.
    val loginInput = dialogData.login?.let {
        state {
            createTextInputData(
                it,
                selectAll = it.isEmpty()
            )
        }
    }
    val passwordInput = state { createTextInputData("") }

    Column(
        Modifier
            .contextActions(
                buildAction(PassDialogActionIds.Close.id, "Close Dialog") {
                    shortcut(CommonTrigger.Cancel)
                    callback {
                        // Deletion follows dialogData.cancel() inside the same launched coroutine,
                        // so the dialog is removed only after cancel returns without throwing.
                        coroutineScope.launch {
                            dialogData.cancel()
                            change {
                                delete(dialog)
                            }
                        }
                    }
                },
            )
            .topDialog()
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 12.dp),
        reverseLayout = true
    ) {
        // Set to 2 when the login is submitted while the password is still blank
        val inputState = state { 0 }
        view {
            // Enabled only for a non-blank password plus, when the login field exists, a non-blank
            // login; login "" with password "x" stays disabled.
            Button(
                enabled = passwordInput.content.isNotBlank() && (loginInput == null || loginInput.content.isNotBlank()),
                onClick = passwordDialogFinishHandler(
                    dialog,
                    dialogData,
                    passwordInput,
                    loginInput,
                    pluginScope
                ),
                modifier = Modifier.padding(top = 16.dp).align(Alignment.End)
            ) {
                BaseText(dialogData.finishButtonText)
            }
            // A message that is empty or only whitespace falls back to the fixed prompt.
            dialogData.message.takeIf { it.isNotBlank() }?.let {
                BaseText(it)
            } ?: BaseText("Authority requires password")
            loginInput?.let {
                // Submitting the login field runs the text-input handler, which shares inputState
                // with this column.
                TextField(
                    inputState = it,
                    placeholder = dialogData.loginPlaceholder,
                    autoFocus = true,
                    onTextInput = passwordDialogTextInputHandler(passwordInput, inputState, pluginScope, dialog, dialogData)
                )
            }
            // Each password character is shown as a bullet.
            TextField(
                inputState = passwordInput,
                placeholder = dialogData.passwordPlaceholder,
                transformation = VisualTransformation.PasswordVisualTransformation('\u2022'),
                autoFocus = loginInput == null
            )
        }
    }
}
