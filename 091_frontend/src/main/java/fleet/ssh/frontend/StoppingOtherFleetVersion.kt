/*
 * Copies backend progress with a message announcing another Fleet version is being stopped.
 */
package fleet.ssh.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress

internal object StoppingOtherFleetVersion : (ChangeScope, BackendProgress) -> BackendProgress by { _, progress ->
  progress.copy(message = "Stopping other Fleet version\u2026")
}
