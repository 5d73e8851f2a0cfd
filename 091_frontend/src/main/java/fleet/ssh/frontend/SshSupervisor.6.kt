package fleet.ssh.frontend

import fleet.api.Platform
import fleet.api.isWindows
import fleet.common.SimpleProgressProvider
import fleet.dock.api.ShipDescriptor
import fleet.dock.connectors.ShipPluginDescriptorSerializer
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.supervisor.api.util.getLauncherStopArguments
import fleet.util.async.DelayStrategy
import fleet.util.async.catching
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

private suspend fun FleetSshConnection.getShipDescriptor(
  platform: Platform,
  launcherRemotePathString: String,
  shipId: String?,
): ShipDescriptor? {
  val command = buildList {
    add(platform.quotePathArgument(launcherRemotePathString))
    add("dock")
    add("ship_descriptor")
    // Without a ship id the flag is left out entirely.
    if (shipId != null) {
      add("--ship-id")
      add(shipId)
    }
  }.let { platform.buildCommand(it) }

  return reliableExecCommand(command)
    ?.takeIf { it.isNotBlank() }
    ?.let {
      catching { defaultJson.decodeFromString(ShipPluginDescriptorSerializer(), it) }
        .getOrElse { e ->
          SshHostSupervisor.logger.warn(e) { "Failed to decode ship descriptor" }
          // A malformed descriptor is logged and yields null, the same as no output.
          null
        }
    }
}

private suspend fun FleetSshConnection.killRemoteDock(
  launcherRemotePathString: String,
  platform: Platform,
  progressProvider: SimpleProgressProvider,
) {
  coroutineScope {
    progressProvider.update { text = "Trying to exit remote Dock gracefully" }
    val exitCommand = platform.buildCommand(listOf(
      platform.quotePathArgument(launcherRemotePathString),
      "dock",
      "quit",
    ))
    // The quit result is ignored; the polling below decides whether the dock has exited.
    exitCommand.let { this@killRemoteDock.reliableExecCommand(it) }
    progressProvider.update { text = "Cleaning up temporary files" }
    var waitedForTooLong = 0L
    val delayStrategy = DelayStrategy.exponential(1_000L, 60_000L)
    var lastDelay = 0L
    // Poll the remote dock with growing delays until it is gone or the time budget is used up
    while (this@killRemoteDock.getShips(platform, launcherRemotePathString).mapCatching { it == null }.getOrDefault(false)) {
      // The budget is checked before sleeping, so the total wait can pass 60 s by up to one last
      // delay.
      if (waitedForTooLong < 60_000L) {
        lastDelay = delayStrategy.nextDelay(lastDelay)
        waitedForTooLong += lastDelay
        delay(lastDelay)
      }
      else {
        SshHostSupervisor.logger.warn { "Remote dock did not exit after waiting for $waitedForTooLong ms" }
        break
      }
    }
  }
}

private suspend fun FleetSshConnection.shutdownRemoteWorkspace(
  launcherRemotePathString: String,
  platform: Platform,
  shipId: String?,
) {
  val shutdownCommand = platform.quotePathArgument(launcherRemotePathString) + getLauncherStopArguments(shipId)
  reliableExecCommand(platform.buildCommand(listOf(shutdownCommand)))
}

// Quotes a path for the remote shell: double quotes on Windows, single quotes with escaped quotes elsewhere
private fun Platform.quotePathArgument(path: String): String =
  if (isWindows(os)) {
    "\"$path\""
  }
  else {
    "'${path.replace("'", "'\\''")}'"
  }

internal fun Platform.buildCommand(parts: List<String>): String =
  if (isWindows(os)) {
    "cmd /S /C \"${parts.joinToString(" ")}\""
  }
  else {
    parts.joinToString(" ")
  }
