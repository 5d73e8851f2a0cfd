/*
 * Asks the user for a new password when a server requests one and hands the answer back through a
 * CompletableDeferred stored on the dialog entity. The renderer's setup creates the entity with a
 * null prompt and a fresh deferred, and the composable then collects the password in two masked
 * fields. Confirm, or Enter when both entries match and are non-empty, completes the deferred with
 * the password and deletes the dialog inside a saga. Cancel only deletes the dialog and leaves the
 * deferred uncompleted.
 */
package fleet.ssh.frontend.dialog.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.layout.topDialog
import fleet.frontend.dialogRenderer
import fleet.frontend.layout.DialogEntity
import fleet.frontend.localPluginScope
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import fleet.ssh.frontend.dialog.PasswordChangeRequestDialog
import fleet.ssh.frontend.dialog.PasswordChangeRequestDialogKey

import kotlinx.coroutines.CompletableDeferred

import elnovia.ElnoviaContext
import elnovia.readNonReactive
import elnovia.state
import elnovia.ui.components.TextInput
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.textInputModel
import elnovia.ui.events.HandlerScope

fun ContributionScope.passwordChangeRequestDialogView() {
    dialogRenderer(
        key = PasswordChangeRequestDialogKey,
        setup = {
            new(PasswordChangeRequestDialog) {
                // A null prompt makes the view show its fallback label "New password:".
                it[PasswordChangeRequestDialog.PromptAttr] = null
                // Each dialog gets its own deferred, so whoever awaits it receives only this
                // dialog's answer.
                it[PasswordChangeRequestDialog.DeferredAttr] = CompletableDeferred()
            }
        },
    ) { dialog, _ ->
        passwordChangeRequestDialogView(dialog)
    }
}

@Composable
fun ElnoviaContext.passwordChangeRequestDialogView(dialog: DialogEntity<PasswordChangeRequestDialog>) {
    val pluginScope = getCurrent(localPluginScope)
    // Both fields start empty and are created as password inputs.
    val newPassword = state { createTextInputData("", password = true) }
    val confirmPassword = state { createTextInputData("", password = true) }

    // Cancel never completes the deferred, so a caller awaiting it gets no value from this path.
    val onCancel: HandlerScope.() -> Unit = {
        pluginScope.saga {
            change {
                delete(dialog)
            }
        }
    }
    val onConfirm: HandlerScope.() -> Unit = {
        pluginScope.saga {
            // No match check is done here; the Confirm button's enabled flag applies that rule.
            // The deferred is read from the dialog entity before the change deletes it.
            dialog.userEntity.deferred.complete(newPassword.readNonReactive().content)
            change {
                delete(dialog)
            }
        }
    }

    // Enter in either field confirms only when both entries are non-empty and equal
    val onEnter: HandlerScope.(String) -> Unit = {
        pluginScope.saga {
            val password = newPassword.readNonReactive().content
            // For example, "abc" and "abc" confirm, while "" and "", or "abc" and "abd", do
            // nothing and the dialog stays open.
            if (password.isNotEmpty() && password == confirmPassword.readNonReactive().content) {
                dialog.userEntity.deferred.complete(password)
                change {
                    delete(dialog)
                }
            }
        }
    }

    Column(
        modifier = Modifier.topDialog()
            .padding(horizontal = 12.dp, vertical = 12.dp)
            .fillMaxWidth(),
        focusGroup = true
    ) {
        UiText("Server requested new password", style = TextStyleKeys.header2)
        Spacer(Modifier.height(8.dp))
        // The server's prompt replaces the default label when setup or later code has set one.
        UiText(dialog.userEntity.prompt ?: "New password:")
        Spacer(Modifier.height(4.dp))
        TextInput(
            textInput = textInputModel(
                newPassword,
                onDone = onEnter
            ),
        )
        Spacer(Modifier.height(8.dp))
        UiText("Repeat:")
        Spacer(Modifier.height(4.dp))
        TextInput(
            textInput = textInputModel(
                confirmPassword,
                onDone = onEnter
            ),
        )
        Spacer(Modifier.height(16.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End)
        ) {
            Button(text = "Cancel", action = onCancel)
            // The enabled flag uses reactive read() calls, so it is recomputed as the user types.
            // It follows the same rule as onEnter: both fields equal and non-empty.
            PrimaryButton(
                text = "Confirm",
                onClick = onConfirm,
                enabled = newPassword.read().content == confirmPassword.read().content && newPassword.read().content.isNotEmpty()
            )
        }
    }
}
