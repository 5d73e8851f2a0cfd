package fleet.ssh.frontend

import fleet.api.Platform
import fleet.api.WorkspaceId
import fleet.common.withProgress
import fleet.dock.connectors.defaultShipDescriptor
import fleet.dock.connectors.isExpired
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.util.async.catching
import kotlinx.coroutines.currentCoroutineContext

// Looks for a ship already running on the remote host for the workspace and decides whether to
// reuse it, update it, or shut it down. Returns null when no running ship is to be reused.
internal suspend fun FleetSshConnection.checkAndHandleRunningShip(launcherRemotePathString: String, platform: Platform, workspaceId: WorkspaceId): CheckedRunningShip? {
  return withProgress("Checking for already running workspace on remote host") { progressProvider ->

    SshHostSupervisor.logger.info {
      "Checking for running dock/ship: $platform, $workspaceId."
    }
    // A failure to list ships is logged and reported as no running ship, not as an error.
    val runningDockInfo = getShips(platform, launcherRemotePathString).onFailure {
      SshHostSupervisor.logger.warn(it) { "Failed to parse dock ships output as json." }
    }.getOrNull() ?: return@withProgress null

    // The first entry that yields an id for this workspace wins. Entries that fail to decode are
    // skipped, so one unreadable entry does not hide a later match.
    val shipId = runningDockInfo.entries.firstNotNullOfOrNull { entry ->
      // entries whose descriptor cannot be decoded are logged and skipped
      catching {
        shipIdOf(entry, workspaceId)
      }.onFailure {
        SshHostSupervisor.logger.warn(it) { "Failed to decode descriptor. Outdated dock?" }
      }.getOrNull()
    } ?: return@withProgress null

    val endpoint = getEndpoint(platform, launcherRemotePathString, shipId).onFailure {
      SshHostSupervisor.logger.warn(it) { "Failed to parse dock ships output as json." }
    }.getOrNull() ?: return@withProgress null

    val port = endpoint.workspacePort
    val secret = endpoint.workspaceSecret

    SshHostSupervisor.logger.info {
      "Workspace $workspaceId is already running. Obtaining ship descriptor..."
    }
    progressProvider.update { text("Obtaining ship descriptor") }
    val currentDescriptor = getShipDescriptor(platform, launcherRemotePathString, shipId) ?: return@withProgress null
    // Expiry is checked before version, so an expired ship is shut down even when its version
    // matches. Any answer other than CANCEL leads to shutdown.
    if (currentDescriptor.isExpired()) {
      SshHostSupervisor.logger.warn {
        "Outdated ${currentDescriptor.version} ship with expired descriptor running on remote."
      }
      // an expired ship is shut down unless the user cancels
      if (processOtherWorkspaceVersion(incompatible = false, expired = true) == OtherWorkspaceAction.CANCEL) {
        throw CancelledByUserException()
      }
      SshHostSupervisor.logger.info { "Shutting down expired ship." }
      // Returning null after a shutdown tells the caller that no ship is reused.
      shutdownRemoteWorkspace(launcherRemotePathString, platform, shipId)
      return@withProgress null
    }
    else if (currentDescriptor.version != currentCoroutineContext().defaultShipDescriptor.version) {
      SshHostSupervisor.logger.warn { "Remote ship is already running with different version: ${currentDescriptor.version}" }
      when (processOtherWorkspaceVersion(incompatible = false, expired = false)) {
        OtherWorkspaceAction.UPDATE -> {
          SshHostSupervisor.logger.info { "Shutting down remote ship with different version" }
          progressProvider.update { text("Shutting down remote ship") }
          shutdownRemoteWorkspace(launcherRemotePathString, platform, shipId)
          return@withProgress null
        }
        OtherWorkspaceAction.KEEP -> {
          // The endpoint must carry a secret when the ship is kept; a null secret throws here.
          return@withProgress CheckedRunningShip(shipId, currentDescriptor, port, secret!!)
        }
        OtherWorkspaceAction.CANCEL -> throw CancelledByUserException()
      }
    }
    else {
      return@withProgress CheckedRunningShip(shipId, currentDescriptor, port, secret!!)
    }
  }
}
