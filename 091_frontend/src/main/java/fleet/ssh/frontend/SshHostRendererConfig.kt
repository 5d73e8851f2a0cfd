/*
 * Labels SSH hosts: a non-blank display name wins; otherwise the label is built from connection
 * fields, hiding the port when it is unset or 22.
 */
package fleet.ssh.frontend

import fleet.supervisor.api.ShipHostRenderer
import fleet.supervisor.api.ShipHostRendererBuilder
import fleet.util.UID

internal val sshHostRendererConfig: ShipHostRendererBuilder<UID, SshHostParams>.() -> ShipHostRenderer = {
  displayName { _, host ->
    if (!host.displayName.isNullOrBlank()) {
      host.displayName
    }
    else {
      // Example: user "dev", host "box" and port 2222 give "dev@box:2222"; with port 22 or null
      // the label is "dev@box".
      buildString {
        if (!host.username.isNullOrBlank()) {
          append(host.username)
          append("@")
        }
        append(host.hostname)
        if (host.port != null && host.port != 22) {
          append(":${host.port}")
        }
      }
    }
  }
  shortDisplayName { _, host ->
    if (!host.displayName.isNullOrBlank()) {
      host.displayName
    }
    else {
      // The short form leaves out the username, so the same host gives "box:2222".
      buildString {
        append(host.hostname)
        if (host.port != null && host.port != 22) {
          append(":${host.port}")
        }
      }
    }
  }
}
