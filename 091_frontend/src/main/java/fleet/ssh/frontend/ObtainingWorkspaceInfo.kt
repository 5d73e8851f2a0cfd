/*
 * Copies backend progress with a message announcing workspace-info lookup; the change scope is
 * ignored.
 */
package fleet.ssh.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress

internal object ObtainingWorkspaceInfo : (ChangeScope, BackendProgress) -> BackendProgress by { _, progress ->
  progress.copy(message = "Obtaining information about already running workspace\u2026")
}
