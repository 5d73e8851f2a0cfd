/*
 * Shows a form for a new SSH host and, when Connect is triggered, turns the typed fields into
 * SshHostParams under a freshly generated UID and hands both to the caller's success callback. All
 * five fields live as text input models inside one boundary. The Confirm shortcut and the button
 * both run the same action, and both are gated by the same hostname and port validity check.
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
import fleet.util.UID
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.ui.components.textInputModel
import elnovia.ui.core.boundary
import elnovia.ui.core.contextActions
import elnovia.memo

@Composable
fun ElnoviaContext.SshNewConnection(
    modifier: Modifier,
    success: ClosureContext.(UID, SshHostParams) -> Unit,
) {
    boundary {
        val hostname = textInputModel("")
        val port = textInputModel("")
        val displayName = textInputModel("")
        val username = textInputModel("")
        val identityFile = textInputModel("")

        // Only port and hostname are checked; the other three fields accept any text, including
        // blank.
        val isValidInput = memo {
            port.state.read().content.isValidPort() && hostname.state.read().content.isValidHostname()
        }

        val connectActionBuilder = buildAction(
            id = SshActionIds.Connect.id,
            text = "Connect",
        ) {
            shortcut(CommonTrigger.Confirm)
            dynamic {
                // The callback is only attached while input is valid, so the action has no
                // callback to run otherwise.
                if (isValidInput) {
                    callback {
                        val sshHostUid = UID.random()
                        // Blank optional fields become null, and a port that fails to parse
                        // becomes null too, for example "22" gives 22 and "" gives null.
                        val sshHostParam = SshHostParams(checkNotNull(hostname.state.read().content),
                                                         port.state.read().content.toIntOrNull(), username.state.read().content.ifBlank { null },
                                                         identityFile.state.read().content.ifBlank { null }, displayName.state.read().content.ifBlank { null })
                        // The boundary's context is passed as the ClosureContext receiver of
                        // success.
                        success(this@boundary, sshHostUid, sshHostParam)
                    }
                }
            }
        }

        Column(
            modifier = modifier.contextActions(connectActionBuilder),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {

            SshForm(
                hostname = hostname,
                port = port,
                displayName = displayName,
                username = username,
                identityFile = identityFile,
            )

            LargePrimaryButton(
                text = "Connect",
                enabled = isValidInput,
            ) {
                // Runs the same action as the Confirm shortcut, so both paths share one validity
                // gate.
                actionContext.performAction(connectActionBuilder)
            }
        }
    }
}
