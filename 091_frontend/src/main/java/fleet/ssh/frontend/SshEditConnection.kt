/*
 * Shows a form for editing SSH host settings with a button that submits them. Each text field
 * starts from the matching value in hostParams. A memoized check on port and hostname decides
 * whether the connect action does anything. When it does, the action builds a new SshHostParams
 * from the fields and passes it to success. Both the Save button and the confirm shortcut run this
 * same action.
 */
package fleet.ssh.frontend

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.LargePrimaryButton
import fleet.ssh.frontend.components.SshForm
import fleet.ssh.frontend.components.isValidHostname
import fleet.ssh.frontend.components.isValidPort
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.ui.components.textInputModel
import elnovia.ui.core.boundary
import elnovia.ui.core.contextActions

@Composable
fun ElnoviaContext.SshEditConnection(
    hostParams: SshHostParams,
    modifier: Modifier,
    success: (workspace: ClosureContext, connectionParams: SshHostParams) -> Unit,
) = boundary {
    val hostname = textInputModel(hostParams.hostname)
    // A null port starts as an empty field, and isValidPort decides whether empty text is
    // accepted.
    val port = textInputModel(hostParams.port?.toString() ?: "")
    val displayName = textInputModel(hostParams.displayName ?: "")
    val username = textInputModel(hostParams.username ?: "")
    val identityFile = textInputModel(hostParams.identityFile ?: "")
    // Both checks read the current field text, so canConnect is true only while the port and the
    // hostname are both valid.
    val canConnect = memo {
        isValidPort(port.state.read().content) &&
        isValidHostname(hostname.state.read().content)
    }
    val saveAction = buildAction(SshActionIds.Connect.id, "Connect") {
        shortcut(CommonTrigger.Confirm)
        dynamic {
            // A callback is attached only while canConnect is true, so the shortcut does nothing
            // while the input is invalid.
            if (canConnect) {
                callback {
                    // Blank optional fields become null, and port text that is not an integer,
                    // such as "22x", also becomes null.
                    val params = SshHostParams(
                        hostname = checkNotNull(hostname.state.read().content),
                        port = port.state.read().content.toIntOrNull(),
                        username = username.state.read().content.takeIf { it.isNotBlank() },
                        identityFile = identityFile.state.read().content.takeIf { it.isNotBlank() },
                        displayName = displayName.state.read().content.takeIf { it.isNotBlank() },
                    )
                    // The boundary scope is passed as the workspace context.
                    success(this@boundary, params)
                }
            }
        }
    }
    Column(
        modifier = modifier.contextActions(saveAction),
        verticalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        SshForm(hostname, port, displayName, username, identityFile)

        // The button uses the same canConnect flag, so it is enabled exactly when the action has a
        // callback.
        LargePrimaryButton(
            onClick = { performAction(actionContext, saveAction) },
            enabled = canConnect,
            text = "Save",
        )
    }
}
