/*
 * Builds a Compose form for an SSH connection, with host and port always side by side and
 * username, private key file and connection name shown only when expanded. The caller owns every
 * TextInputModel, and the form itself keeps only the expand flag.
 */
package fleet.ssh.frontend.components

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.components.TextInputModel
import elnovia.ui.core.boundary

private val Placeholder = "Optional"

@Composable
fun ElnoviaContext.SshForm(
  hostname: TextInputModel,
  port: TextInputModel,
  displayName: TextInputModel,
  username: TextInputModel,
  identityFile: TextInputModel,
  modifier: Modifier = Modifier,
) {
  boundary {
    // Remembered so the expand choice survives recomposition, and starts collapsed.
    var isMoreVisible by remember { mutableStateOf(false) }
    Form(modifier.focusGroup()) {
      Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        // The weights split the row 0.7 to 0.3, so the host field takes about 70% of the width
        // after the 16 dp gap.
        FormElement(
          label = "Host",
          modifier = Modifier.weight(0.7f),
        ) {
          HostComboInput(value = hostname, isValid = isValidHostname(hostname))
        }
        FormElement(
          label = "Port",
          modifier = Modifier.weight(0.3f),
        ) {
          PortInput(value = port, placeholder = Placeholder, isValid = isValidPort(port))
        }
      }

      // Collapsing only removes these inputs from composition, and their text stays in the
      // caller's models.
      if (isMoreVisible) {
        FormElement(label = "Username") {
          TextInput(value = username, placeholder = Placeholder)
        }

        FormElement(label = "Private key file") {
          FileInput(value = identityFile, placeholder = Placeholder)
        }

        FormElement(label = "Connection name") {
          TextInput(value = displayName, placeholder = Placeholder)
        }
      }

      // The callback writes the toggled value back into the remembered flag, which recomposes the
      // form.
      ShowMore(isVisible = isMoreVisible) { isMoreVisible = it }
    }
  }
}
