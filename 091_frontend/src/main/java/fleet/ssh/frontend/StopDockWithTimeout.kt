/*
 * Stops the remote dock over SSH through the launcher path, but gives up after five seconds.
 */
package fleet.ssh.frontend

import fleet.api.Platform
import fleet.ssh.frontend.mina.FleetSshConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration.Companion.seconds

internal class StopDockWithTimeout(
  private val sshConnection: FleetSshConnection,
  private val remoteLauncherPath: String,
  private val platform: Platform,
) : suspend (CoroutineScope) -> Unit {
  suspend override fun invoke(scope: CoroutineScope) {
    // withTimeout throws TimeoutCancellationException after five seconds, so a hung remote stop
    // ends rather than stalling the caller.
    withTimeout(5.seconds) {
      sshConnection.stopDockIfFsdOnly(remoteLauncherPath, platform)
    }
  }
}
