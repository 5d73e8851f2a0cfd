package fleet.ssh.frontend

import fleet.api.Platform
import fleet.common.withProgress
import fleet.dock.connectors.FsdServerParams
import fleet.dock.connectors.ShipAvailability
import fleet.dock.connectors.requiredDockApiVersion
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.supervisor.api.util.getLauncherStopArguments
import fleet.util.async.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

suspend fun fleet.ssh.frontend.mina.FleetSshConnection.stopWorkspaceViaSsh(
    workspaceShipId: String,
    hostParams: SshHostParams,
    launcherRemotePathString: String,
    platform: Platform): String = coroutineScope {
  val logger = SshHostSupervisor.logger
  logger.info { "Shutting down ssh workspace." }
  // Quoted so a launcher path containing spaces stays one argument.
  val launcherRemotePathStringQuotedIfNeeded =
      platform.quotePathArgument(launcherRemotePathString)
  val overriddenCache =
      getOverridenCachePathIfLocal(hostParams, platform)
  val command =
      platform.buildCommand(
          listOf(launcherRemotePathStringQuotedIfNeeded) +
              getLauncherStopArguments(workspaceShipId, overriddenCache))
  reliableExecCommand(command)
}

suspend fun fleet.ssh.frontend.mina.FleetSshConnection.checkAndHandleRunningDock(
    launcherRemotePathString: String,
    platform: Platform,
    expectedDockApiVersion: String): Boolean =
    withProgress("Checking for already running Fleet on remote host") { progressProvider ->
      val logger = SshHostSupervisor.logger
      logger.info { "Checking for already running Fleet on remote host" }

      val dock =
          this@checkAndHandleRunningDock.getShipDescriptor(platform, launcherRemotePathString, null)
      // Returns true only when a dock with the expected API version is already running. It returns
      // false when there is no dock, or after an outdated dock was killed.
      if (dock != null) {
        val dockVersion = dock.requiredDockApiVersion
        if (dockVersion == expectedDockApiVersion) {
          true
        } else {
          logger.warn { "Outdated dock running on remote: $dockVersion" }
          val resolution =
              processOtherWorkspaceVersion(incompatible = true, expired = false)
          // Cancelling aborts the whole check by throwing. Any other choice kills the outdated
          // dock.
          if (resolution == OtherWorkspaceAction.CANCEL) {
            throw CancelledByUserException()
          }
          logger.info { "Killing outdated remote dock." }
          this@checkAndHandleRunningDock.killRemoteDock(
              launcherRemotePathString,
              platform,
              progressProvider)
          false
        }
      } else {
        false
      }
    }

suspend fun fleet.ssh.frontend.mina.FleetSshConnection.stopDockIfFsdOnly(
    launcherRemotePathString: String,
    platform: Platform) {
  val ships = getShips(platform, launcherRemotePathString)
  val logger = SshHostSupervisor.logger
  ships.exceptionOrNull()?.let {
    logger.warn(it) {
      "Failed to clean up fsd ship."
    }
  }
  // A failed ship listing is only logged and returns without quitting the dock. An empty ship map
  // counts as fsd-only, since all() is true on no elements, so the dock is then quit.
  val fsdOnly = ships.getOrNull()?.let { shipIdToShipDescriptor ->
    shipIdToShipDescriptor.values
      .all { it.jsonObject["shipType"]?.jsonPrimitive?.contentOrNull == FsdServerParams.type.type }
  } ?: return
  if (fsdOnly) {
    val command = platform.buildCommand(listOf(platform.quotePathArgument(launcherRemotePathString), "dock", "quit"))
    reliableExecCommand(command)
  }
}

private suspend fun <T> fleet.ssh.frontend.mina.FleetSshConnection.withLocalPortForwardingFlow(
    remotePortFlow: Flow<Pair<T, Int>>,
    availabilityFlow: MutableStateFlow<ShipAvailability>? = null,
    body: suspend CoroutineScope.(StateFlow<Pair<T, Int>?>) -> Unit) {
  // Starts as null, so body may see no forwarded port yet.
  val ports = MutableStateFlow<Pair<T, Int>?>(null)
  coroutineScope {
    // The forwarding coroutine runs alongside body and is tied to its lifetime through use.
    launch {
      forwardLocalPorts(this@withLocalPortForwardingFlow, remotePortFlow, availabilityFlow, ports)
    }.use {
      body(ports)
    }
  }
}
