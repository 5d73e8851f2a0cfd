/*
 * Drives a remote Fleet host over SSH. Commands that must report a value are wrapped in echo
 * markers so that executeEchoCommand can pick that value out of any other shell output; this is
 * how remote paths are resolved. The launcher is called to start a ship, stop it or quit the dock,
 * and existing docks and ships are checked for version or expiry, with the user choosing to keep,
 * update or cancel. Connecting to a workspace first forwards a local port to the remote workspace
 * port through withLocalPortForwardingFlow, then connects to localhost. Most session work runs
 * inside retry, with status shown through withProgress.
 */
package fleet.ssh.frontend

import fleet.api.Os
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.api.WorkspaceId
import fleet.api.isWindows
import fleet.common.withProgress
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.connectors.FsdServerParams
import fleet.dock.connectors.ShipAvailability
import fleet.dock.connectors.appCachesPath
import fleet.dock.connectors.defaultShipDescriptor
import fleet.dock.connectors.isExpired
import fleet.dock.connectors.requiredDockApiVersion
import fleet.kernel.rete.Query
import fleet.preferences.FleetFromSourcesPaths
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.ssh.frontend.mina.retry
import fleet.supervisor.api.util.LauncherSuccess
import fleet.supervisor.api.util.directConnectToWorkspace
import fleet.supervisor.api.util.getLauncherStartArguments
import fleet.supervisor.api.util.getLauncherStopArguments
import fleet.util.NetUtils
import fleet.util.async.catching
import fleet.util.async.firstNotNull
import fleet.util.async.use
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.apache.sshd.client.session.ClientSession

/**
 * Stdout is read in a separate coroutine while the exit code is awaited. If reading the exit code
 * fails, the exit code becomes null instead of failing the call. When the markers are found, their
 * content wins even if the exit code is non-zero; that case is only logged as a warning. When the
 * markers are missing, the call fails: a plain error that quotes the raw output (or
 * "<empty_response>") if logging is off, otherwise UnexpectedProcessResultException carrying the
 * command log.
 */
internal suspend fun FleetSshConnection.executeEchoCommand(session: ClientSession, rawCommand: String, withLogging: Boolean = true): String = execNonInteractiveCommand(session, rawCommand, withLogging) { command ->
  val stdout = async { readEchoStdout(command) }
  val exitCode = catching {
    readExitCode(command)
  }.getOrNull()?.exitCode
  val echoResult = extractEchoResult(stdout.await())
  if(echoResult != null) {
    if(exitCode != 0) SshHostSupervisor.logger.warn { "Echo result was returned, but exit code was $exitCode" }
    return@execNonInteractiveCommand echoResult
  }
  if(!withLogging) {
    error("Unexpected remote host command output: ${stdout.await().ifBlank { "<empty_response>" }} (Exit code: $exitCode)")
  } else {
    throw UnexpectedProcessResultException(
      "Unexpected remote host command output.",
      command.collectLog()
    )
  }
}

/**
 * The text is spliced unquoted into the remote shell line, so variables in it expand. For example,
 * an output of "FLEET_ECHO_START /home/u FLEET_ECHO_END" splits to ["", " /home/u ", ""], and
 * extractEchoResult returns "/home/u".
 */
internal fun echoCommand(text: String) = "echo FLEET_ECHO_START $text FLEET_ECHO_END"

/**
 * There are no spaces around the text here, so the markers touch the echoed value directly.
 * Splitting on the markers still isolates it, and extractEchoResult trims it afterwards.
 */
internal fun windowsEchoCommand(text: String) =
  "cmd /C echo FLEET_ECHO_START${text}FLEET_ECHO_END"

// Returns the text between the start and end echo markers, or null if the start marker is absent.
private fun extractEchoResult(text: String) = text.split("FLEET_ECHO_START", "FLEET_ECHO_END").getOrNull(1)?.trim()

/**
 * Strips any run of trailing '/' or '\' characters, e.g. "C:\dir\\" becomes "C:\dir". A bare "/"
 * becomes the empty string.
 */
fun String.trimTrailingSlash(): String = trimEnd('/', '\\')

/**
 * The raw path is echoed so that the remote shell resolves it. The resolved path then has its
 * trailing separators removed and is tagged with the host OS to form the ProtocolPath. Each retry
 * attempt gets its own session.
 */
internal suspend fun FleetSshConnection.getAbsolutePath(platform: Platform, rawPath: String): ProtocolPath = retry { session ->
  val path = when (platform.os) {
    Os.Windows -> executeEchoCommand(session, windowsEchoCommand(rawPath)).trimTrailingSlash()
    else -> executeEchoCommand(session, echoCommand(rawPath)).trimTrailingSlash()
  }
  ProtocolPath.of(path = path, os = platform.os)
}

/**
 * The connection and the session are both passed on to resolveRemoteCacheDir, all inside one
 * progress step and one retry.
 */
internal suspend fun FleetSshConnection.getRemoteCacheDir(platform: Platform): ProtocolPath = retry { session ->
  withProgress("Fetching remote host cache directory") { resolveRemoteCacheDir(platform, this@getRemoteCacheDir, session) }
}

/**
 * Removes stale launchShipRequest files from the remote cache directory; failures are only logged.
 */
suspend fun FleetSshConnection.deleteOldLaunchShipRequests(
  platform: Platform,
  remoteCacheDir: ProtocolPath
) {
  catching {
    SshHostSupervisor.logger.info { "Deleting old launchShipRequest files if they exist" }
    // The glob is matched by the remote command: del on Windows, rm elsewhere.
    val rawCommand = listOf(if (platform.os.isWindows) "del" else "rm", remoteCacheDir.child("launchShipRequest*").joinToString())
    // Suspends until a session has been published. The !! cannot fail because the predicate
    // already rejects null.
    val session = latestSession.first { it != null }!!
    // The exit status is awaited but not inspected, and command logging is turned off for this
    // cleanup.
    execNonInteractiveCommand(session, platform.buildCommand(rawCommand), false) { awaitExitStatus(it) }
  }.onFailure {
    SshHostSupervisor.logger.warn(it) { "Failed to clean up old launchShipRequest files" }
  }
}

/**
 * Launch ship using launcher and launchShipRequest
 */
suspend fun FleetSshConnection.launchShipViaSsh(
  launcherRemotePathString: String,
  launchShipRequestRemotePathString: String,
  hostParams: SshHostParams,
  platform: Platform,
  fleetVersion: String,
): LauncherSuccess {
  // Both paths are quoted for the target platform before they become parts of the launcher
  // command.
  val launcherRemotePathArgument = platform.quotePathArgument(launcherRemotePathString)
  val launchShipRequestRemotePathArgument = platform.quotePathArgument(launchShipRequestRemotePathString)
  val overrideCachePath = getOverridenCachePathIfLocal(hostParams, platform)
  // The launcher path comes first. It is followed by the start arguments, which carry the request
  // file path and the optional cache override.
  val parts = listOf(launcherRemotePathArgument) + getLauncherStartArguments(
    fleetVersion,
    launchShipRequestRemotePathArgument,
    overrideCachePath
  )
  return withProgress("Launching fleet on the remote host") {
    // A failed launch is retried with a new session, inside one shared progress step.
    retry {
      launchShipViaSshSession(connection = this@launchShipViaSsh,
                              platform = platform,
                              commandParts = parts,
                              clientSession = it)
    }
  }
}

private suspend fun getOverridenCachePathIfLocal(hostParams: SshHostParams, platform: Platform): String? {
  if (FleetFromSourcesPaths.isRunningFromSources() &&
      listOf("localhost", "127.0.0.1").contains(hostParams.hostname) &&
      (hostParams.port == null || hostParams.port == 22)) {
    return platform.quotePathArgument(requireNotNull(coroutineContext.appCachesPath) { "caches path is not set" })
  }
  else return null
}

/**
 * Connect fleet to workspace using remote port on the server.
 *
 * @receiver ssh connection to the server
 * @param remotePort remote port, that server listens. remote agent will connect to this port.
 * @param secret handshake secret string
 * @param shipId ship id
 * @param windowId window id
 * @param workspaceId workspace id
 * @param body the rest of the body is executed on the latest workspace connection
 */
suspend fun FleetSshConnection.connectToWorkspaceViaSsh(
  remotePort: Int,
  secret: String,
  workspaceId: WorkspaceId,
  shipId: ShipId,
  shipDescriptor: ShipDescriptor,
  windowId: Long?,
  hostParams: Query<SshHostParams>,
  availabilityFlow: MutableStateFlow<ShipAvailability>,
  isHosted: Boolean,
  body: suspend CoroutineScope.(shipHandle: ShipHandle) -> Unit
) {
  // A single fixed entry (Unit key, remote port) makes the forwarder open exactly one tunnel.
  val localPortFlow = MutableStateFlow(Unit to remotePort)
  withLocalPortForwardingFlow(localPortFlow, availabilityFlow) { tunnelPortFlow ->
    // Only one local port accepts connections and then forwards them to remote
    val localPort = tunnelPortFlow.firstNotNull().second
    SshHostSupervisor.logger.info { "Connecting to a ship $shipId at remote port $remotePort via local port $localPort" }

    val localhost = NetUtils.localHost()
    // The connection targets the local end of the tunnel rather than the remote host. The handler
    // also receives tunnelPortFlow, so connectToWorkspaceDirectly can follow later changes to the
    // tunnel port.
    directConnectToWorkspace(
      host = localhost,
      port = localPort,
      secret = secret,
      shipId = shipId,
      shipDescriptor = shipDescriptor,
      windowId = windowId,
      workspaceId = workspaceId,
      isHostedProject = isHosted,
      handler = { shipHandle ->
        connectToWorkspaceDirectly(
          shipHandle = shipHandle,
          hostParams = hostParams,
          sshConnection = this@connectToWorkspaceViaSsh,
          tunnelPortFlow = tunnelPortFlow,
          shipId = shipId,
          localhost = localhost,
          secret = secret,
          body = body
        )
      }
    )
  }
}

/**
 * Builds the launcher stop command with the same cache override rule as the launch. It returns
 * whatever reliableExecCommand yields.
 */
suspend fun fleet.ssh.frontend.mina.FleetSshConnection.stopWorkspaceViaSsh(
    workspaceShipId: String,
    hostParams: SshHostParams,
    launcherRemotePathString: String,
    platform: Platform): String? = coroutineScope {
  val logger = SshHostSupervisor.logger
  logger.info { "Shutting down ssh workspace." }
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

/**
 * Returns true only when a dock is running and its requiredDockApiVersion equals the expected one.
 * It returns false when no dock is found, or after an outdated dock has been killed. If the user
 * cancels at the prompt, CancelledByUserException is thrown.
 */
suspend fun fleet.ssh.frontend.mina.FleetSshConnection.checkAndHandleRunningDock(
    launcherRemotePathString: String,
    platform: Platform,
    expectedDockApiVersion: String): Boolean =
    withProgress("Checking for already running Fleet on remote host") { val progressProvider = this
      val logger = SshHostSupervisor.logger
      logger.info { "Checking for already running Fleet on remote host" }

      val dock =
          this@checkAndHandleRunningDock.getShipDescriptor(platform, launcherRemotePathString, null)
      if (dock != null) {
        val dockVersion = dock.requiredDockApiVersion
        if (dockVersion == expectedDockApiVersion) {
          true
        } else {
          logger.warn { "Outdated dock running on remote: $dockVersion" }
          val resolution =
              processOtherWorkspaceVersion(incompatible = true, expired = false)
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

/**
 * Quits the dock only when every listed ship has the fsd ship type. An empty ship map also counts
 * as fsd-only, because all() is true on empty input. If listing the ships fails, the failure is
 * logged and nothing is quit.
 */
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
  // Each descriptor is read as raw JSON, and its "shipType" string is compared. A descriptor with
  // a missing field gives null, which does not match.
  val fsdOnly = ships.getOrNull()?.let { shipIdToShipDescriptor ->
    shipIdToShipDescriptor.values
      .all { it.jsonObject["shipType"]?.jsonPrimitive?.contentOrNull == FsdServerParams.type.type }
  } ?: return
  if (fsdOnly) {
    val command = platform.buildCommand(listOf(platform.quotePathArgument(launcherRemotePathString), "dock", "quit"))
    reliableExecCommand(command)
  }
}

/**
 * The forwarder publishes (key, local port) pairs into ports, which starts at null. Because of
 * that, body must wait for a non-null value before using a port, as connectToWorkspaceViaSsh does.
 * The coroutineScope does not return until both the forwarder and body finish.
 */
internal suspend fun <T> fleet.ssh.frontend.mina.FleetSshConnection.withLocalPortForwardingFlow(
    remotePortFlow: Flow<Pair<T, Int>>,
    availabilityFlow: MutableStateFlow<ShipAvailability>? = null,
    body: suspend CoroutineScope.(StateFlow<Pair<T, Int>?>) -> Unit) {
  val ports = MutableStateFlow<Pair<T, Int>?>(null)
  coroutineScope {
    launch {
      forwardLocalPorts(this@withLocalPortForwardingFlow, remotePortFlow, availabilityFlow, ports)
    }.use {
      body(ports)
    }
  }
}

// Looks for a ship already running on the remote host for the workspace and decides whether to
// reuse it, update it, or shut it down. Returns null when no running ship is to be reused.
internal suspend fun FleetSshConnection.checkAndHandleRunningShip(launcherRemotePathString: String, platform: Platform, workspaceId: WorkspaceId): CheckedRunningShip? {
  return withProgress("Checking for already running workspace on remote host") { val progressProvider = this

    SshHostSupervisor.logger.info {
      "Checking for running dock/ship: $platform, $workspaceId."
    }
    // If the ship listing cannot be fetched or parsed, this returns null, so no ship is reused.
    val runningDockInfo = getShips(platform, launcherRemotePathString).onFailure {
      SshHostSupervisor.logger.warn(it) { "Failed to parse dock ships output as json." }
    }.getOrNull() ?: return@withProgress null

    // Takes the first ship whose descriptor matches this workspace.
    val shipId = runningDockInfo.entries.firstNotNullOfOrNull { entry ->
      // entries whose descriptor cannot be decoded are logged and skipped
      catching {
        findShipId(entry, workspaceId)
      }.onFailure {
        SshHostSupervisor.logger.warn(it) { "Failed to decode descriptor. Outdated dock?" }
      }.getOrNull()
    } ?: return@withProgress null

    // The endpoint supplies the workspace port and secret that a reused ship is returned with.
    val endpoint = getEndpoint(platform, launcherRemotePathString, shipId).onFailure {
      SshHostSupervisor.logger.warn(it) { "Failed to parse dock ships output as json." }
    }.getOrNull() ?: return@withProgress null

    val port = endpoint.workspacePort
    val secret = endpoint.workspaceSecret

    SshHostSupervisor.logger.info {
      "Workspace $workspaceId is already running. Obtaining ship descriptor..."
    }
    progressProvider.update { it.copy(text = "Obtaining ship descriptor") }
    // Without a readable descriptor the ship is not reused.
    val currentDescriptor = getShipDescriptor(platform, launcherRemotePathString, shipId) ?: return@withProgress null
    if (currentDescriptor.isExpired()) {
      SshHostSupervisor.logger.warn {
        "Outdated ${currentDescriptor.version} ship with expired descriptor running on remote."
      }
      // an expired ship is shut down unless the user cancels
      if (processOtherWorkspaceVersion(incompatible = false, expired = true) == OtherWorkspaceAction.CANCEL) {
        throw CancelledByUserException()
      }
      SshHostSupervisor.logger.info { "Shutting down expired ship." }
      // Returning null after the shutdown tells the caller there is no running ship to reuse.
      shutdownRemoteWorkspace(launcherRemotePathString, platform, shipId)
      return@withProgress null
    }
    else if (currentDescriptor.version != currentCoroutineContext().defaultShipDescriptor.version) {
      SshHostSupervisor.logger.warn { "Remote ship is already running with different version: ${currentDescriptor.version}" }
      when (processOtherWorkspaceVersion(incompatible = false, expired = false)) {
        OtherWorkspaceAction.UPDATE -> {
          SshHostSupervisor.logger.info { "Shutting down remote ship with different version" }
          progressProvider.update { it.copy(text = "Shutting down remote ship") }
          shutdownRemoteWorkspace(launcherRemotePathString, platform, shipId)
          return@withProgress null
        }
        OtherWorkspaceAction.KEEP -> {
          // KEEP reuses the running ship even though its version differs from the default.
          return@withProgress CheckedRunningShip(shipId, currentDescriptor, port, secret!!)
        }
        OtherWorkspaceAction.CANCEL -> throw CancelledByUserException()
      }
    }
    else {
      // The versions match and the descriptor has not expired, so the running ship is reused
      // directly.
      return@withProgress CheckedRunningShip(shipId, currentDescriptor, port, secret!!)
    }
  }
}
