/*
 * Supervises one SSH host: it connects, installs the launcher and ship files on the remote
 * machine, starts a remote fsd ship, and hands the resulting ships host to the caller's body.
 * Control runs from supervise through hostConnect into withRemoteSetup, which first calls
 * installRemote and then withRemoteFsdShip. installRemote probes the platform, uploads the
 * launcher and the descriptor and plugin files, and records host state in the kernel.
 * withRemoteFsdShip forwards the ship's port locally and relaunches the ship while the connection
 * is up. One MutableStateFlow carries the connection status shown for the host and also triggers
 * the relaunch check, and on exit the remote dock is stopped only if the connection is still open.
 */
package fleet.ssh.frontend

import arrow.core.right
import fleet.api.DownloadApi
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.api.toNio
import fleet.bundles.ResolvedPluginsConfig
import fleet.dock.api.ShipDescriptor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.Query
import fleet.dock.connectors.defaultShipDescriptor
import fleet.kernel.rete.first
import fleet.kernel.waitForNotNull
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.supervisor.api.HostConnectionStatus
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.ShipHostSupervisor
import fleet.supervisor.api.ShipsHost
import fleet.supervisor.api.SuperviseHostScope
import fleet.supervisor.api.SupervisorKey
import fleet.supervisor.api.util.LauncherSuccess
import fleet.supervisor.api.util.RemoteFsdEndpointsEntity
import fleet.supervisor.api.util.downloadLauncherForSupervisorOrUseLocal
import fleet.supervisor.api.util.getFsdShipId
import fleet.supervisor.api.util.getLaunchFsdShipRequestFilePath
import fleet.supervisor.api.util.prepareRemotePluginsConfig
import fleet.supervisor.api.util.prepareRemoteShipDescriptor
import fleet.util.UID
import fleet.util.async.firstNotNull
import fleet.util.async.withCoroutineScope
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import java.nio.file.Path

import kotlin.io.path.name
import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer

/**
 * Keeps no per-host mutable state in fields; each host's flags, flows and scopes live inside its
 * own supervise call.
 */
class SshHostSupervisor(
  private val pluginScope: PluginScope,
) : ShipHostSupervisor<UID, SshHostParams, SshWorkspaceParams> {
  companion object {
    internal val logger: KLogger = KLoggers.logger(SshHostSupervisor::class)
  }

  override val key: SupervisorKey = SshSupervisorKey
  /**
   * These serializers encode the host id, host parameters and per-ship parameters named in the
   * type arguments.
   */
  override val hostIdSerializer: KSerializer<UID> = UID.serializer()
  override val hostParamsSerializer: KSerializer<SshHostParams> = SshHostParams.serializer()
  override val shipParamsSerializer: KSerializer<SshWorkspaceParams> = SshWorkspaceParams.serializer()

  val disconnectAfterLastShip = false

  override suspend fun SuperviseHostScope.supervise(
    hostId: UID,
    hostParams: Query<SshHostParams>,
    hostShips: suspend CoroutineScope.(ShipsHost<SshWorkspaceParams>) -> Unit,
  ) {
    coroutineScope {
      // Host parameters are read once here, so the hostname in every status comes from this first
      // snapshot even if the query later changes.
      val params = hostParams.first()

      // Wraps a connection state with the hostname as plugin-specific status.
      fun statusIn(state: ConnectionState): HostConnectionStatus =
        HostConnectionStatus(
          byPlugin =
            SshConnectionState(
              host = params.hostname,
              state = state,
            )
        )

      val hostStatusFlow = MutableStateFlow(statusIn(ConnectionState.Disconnected))
      // Shared by the connection callback and the completion handler. It is false until a
      // completion has been handled, and any error reported by the connection resets it. The next
      // completion is then treated as the first again and restartUnless receives true.
      var firstCompletionHandled = false
      hostConnect(
        streamProvider = {
          val setter = { err: Exception?, state: ConnectionState, connectionAttemptNumber: Int, failedAttemptNumber: Int ->
            if (err != null) {
              // Reset here so the completion that follows this failure is handled as a fresh one.
              firstCompletionHandled = false
              logger.error(err) {
                "SSH connection failed with error (attemptNumber = $connectionAttemptNumber, failedAttemptNumber = $failedAttemptNumber)."
              }
            }
            hostStatusFlow.value = statusIn(state)
          }
          connectToSshFringe(params, setter).getOrThrow().also { connection ->
            withRemoteSetup(hostId, hostParams, hostStatusFlow, connection, hostShips)
          }
        },
        onCompletion = { ex ->
          restartUnless(!firstCompletionHandled) {
            // The reason is the exception's message, or the success text when completion carried
            // no exception or the exception has a null message.
            val exception = ex.exceptionOrNull()
            val reason = exception?.message ?: "Exited with success."
            SshConnectionFailed(reason = reason).right()
          }
          firstCompletionHandled = true
        },
      )
    }
  }

  private suspend fun withRemoteSetup(
    hostId: UID,
    params: Query<SshHostParams>,
    hostStatusFlow: MutableStateFlow<HostConnectionStatus>,
    connection: FleetSshConnection,
    body: suspend CoroutineScope.(SshShipsHost) -> Unit,
  ) {
    coroutineScope {
      val host = installedHostState(hostId)
      // This version selects the launcher to download and is passed to every fsd ship launch.
      val fleetVersion = currentCoroutineContext().defaultShipDescriptor.version.version
      // Installation runs on every connection, since installRemote performs the full upload
      // unconditionally.
      val (newShipDescriptor, newShipPluginsConfig, state) = installRemote(host, connection, fleetVersion)
      connection.withRemoteFsdShip(newShipDescriptor, fleetVersion, state.platform, params, state.remoteCacheDir, state.remoteLauncherPath, hostStatusFlow) { remoteEndpoints ->
      val sshShipsHost = SshShipsHost(
        connection, params, state.platform, state.remoteCacheDir, state.remoteLauncherPath, newShipDescriptor, newShipPluginsConfig, remoteEndpoints
      )

      // this@coroutineScope names the scope opened in withRemoteSetup, so a disconnect cancels the
      // whole setup. That ends the body and runs the cleanup in withRemoteFsdShip.
      connection.onShutdown {
        if (logger.isInfoEnabled) logger.info("SSH connection has disconnected.")
        this@coroutineScope.cancel("SSH connection has disconnected.")
      }

      body(sshShipsHost)
      }
    }
  }

  private suspend fun newShipConfig(
    platform: Platform,
    remoteCacheDir: ProtocolPath,
  ): Triple<ShipDescriptor, ResolvedPluginsConfig?, Map<ProtocolPath, ProtocolPath>> {
    val codeCache = resolveCodeCache()
    // Downloaded code lives in a fixed subdirectory of the remote cache dir, shared by the
    // descriptor and plugin uploads.
    val remoteCodeCacheDir = remoteCacheDir.resolveChild("downloaded-code-cache")
    // Suspends until a DownloadApi is available in the current context.
    val api: DownloadApi = waitForNotNull { DownloadApi.current }
    val (newShipDescriptor, uploads) = prepareRemoteShipDescriptor(
      os = platform,
      isRemoteDev = false,
      codeCache = codeCache,
      remoteCodeCacheDir = remoteCodeCacheDir,
      api = api,
    )
    val (newShipPluginsConfig, pluginsUploads) = prepareRemotePluginsConfig(
      isRemoteDev = false,
      codeCache = codeCache,
      remoteCodeCacheDir = remoteCodeCacheDir,
    )
    // Both maps go from local to remote paths; with Map plus, a plugin upload wins over a
    // descriptor upload that has the same local key.
    return Triple(first = newShipDescriptor, second = newShipPluginsConfig, third = (uploads + pluginsUploads))
  }

  private suspend fun installRemote(
    host: ShipHostEntity,
    connection: FleetSshConnection,
    fleetVersion: String,
  ): Triple<ShipDescriptor, ResolvedPluginsConfig?, SshSupervisorHostStateEntity> {
    if (logger.isInfoEnabled) logger.info("New setup required. Fleet version: $fleetVersion")
    // The remote platform is queried first because the cache dir, launcher and descriptor all
    // depend on it.
    val platform = connection.requestSshServerPlatform()

    val remoteCacheDir: ProtocolPath = connection.getRemoteCacheDir(platform)
    val api: DownloadApi = waitForNotNull { DownloadApi.current }
    // Either downloads the launcher matching this version and platform or reuses a local one, then
    // uploads it into the remote cache dir.
    val localLauncherPath = downloadLauncherForSupervisorOrUseLocal(fleetVersion, platform, api)
    val remoteLauncherPathString: String =
      connection.uploadLauncher(localLauncherPath, remoteCacheDir, platform)

    val (newShipDescriptor, newShipPluginsConfig, uploads) = newShipConfig(platform, remoteCacheDir)
    // Keys are converted to local NIO paths because uploadWithProgress takes local paths mapped to
    // remote destinations.
    val destination = uploads.mapKeys { it.key.toNio() }
    connection.uploadWithProgress(mapping = destination, platform, isPrivate = false)
    val signature = newShipDescriptor.signature
    // A missing signature or plugins config is stored as null rather than failing.
    val stateEntity = rememberHostState(
      host,
      platform,
      remoteCacheDir,
      remoteLauncherPathString,
      signature?.bytes,
      newShipPluginsConfig?.hashCode(),
    )
    return Triple(newShipDescriptor, newShipPluginsConfig, stateEntity)
  }

  private suspend fun rememberHostState(
    host: ShipHostEntity,
    platform: Platform,
    remoteCacheDir: ProtocolPath,
    remoteLauncherPathString: String,
    newShipDescriptorSignature: ByteArray?,
    newShipPluginsConfigHash: Int?,
  ): SshSupervisorHostStateEntity =
    change {
      // The host's previous state entity, if any, is deleted in the same transaction, so the host
      // never keeps a stale one next to the new one.
      host.instance?.delete()
      val hostStateConstructor: SshSupervisorHostStateEntity.Builder? = SshSupervisorHostStateEntity.Builder(this)
      val stateEntity = if (hostStateConstructor != null) {
        hostStateConstructor(
          host,
          newShipDescriptorSignature = newShipDescriptorSignature,
          newShipPluginsConfigHash = newShipPluginsConfigHash,
          platform = platform,
          remoteCacheDir = remoteCacheDir,
          remoteLauncherPath = remoteLauncherPathString,
        )
      } else {
        null
      }
      // Turns a missing entity into an IllegalStateException inside the transaction.
      checkNotNull(stateEntity)
    }

  private suspend fun FleetSshConnection.withRemoteFsdShip(
    newShipDescriptor: ShipDescriptor,
    fleetVersion: String,
    platform: Platform,
    hostParams: Query<SshHostParams>,
    remoteCacheDir: ProtocolPath,
    remoteLauncherPathString: String,
    hostStatusFlow: MutableStateFlow<HostConnectionStatus>,
    body: suspend CoroutineScope.(RemoteFsdEndpointsEntity) -> Unit,
  ) {
    // Starts the remote fsd ship based on the current descriptor.
    val initialResult = launchFsdShip(
      shipDescriptor = newShipDescriptor,
      fleetVersion = fleetVersion,
      platform = platform,
      hostParams = hostParams.first(),
      remoteCacheDir = remoteCacheDir,
      remoteLauncherPathString = remoteLauncherPathString,
    )
    if (logger.isInfoEnabled) logger.info("Initial ship launched with coordinates $initialResult")
    // Holds the latest launch result; relaunches replace its value so port forwarding sees the new
    // ship.
    val remotesFlow = MutableStateFlow(initialResult)

    try {
      // Each launch result is paired with its port for the forwarding flow.
      withLocalPortForwardingFlow(remotesFlow.map { remote -> remote to remote.port }) { tunnelPortFlow ->
        tunnelPortFlow.firstNotNull() // don't proceed until pending local ports are resolved

        withCoroutineScope {
          launch {
            // relaunch the fsd ship if it is gone while the connection is up
            hostStatusFlow.collect {
              if (isConnected() && !hasFsdShip(platform, remoteLauncherPathString, newShipDescriptor)) {
                remotesFlow.value = launchFsdShip(
                  shipDescriptor = newShipDescriptor,
                  fleetVersion = fleetVersion,
                  platform = platform,
                  hostParams = hostParams.first(),
                  remoteCacheDir = remoteCacheDir,
                  remoteLauncherPathString = remoteLauncherPathString,
                )
              }
            }
          }
          // The body receives an endpoints entity built in a kernel transaction around the
          // forwarded port flow, and runs alongside the relaunch collector.
          body(change { RemoteFsdEndpointsEntity.new(tunnelPortFlow) })
        }
      }
    } finally {
      // Only when not cancelled, the connection is rechecked up to five times with a 500 ms pause
      // after each failed check. That bounds the wait at about 2.5 s, while a cancelled scope goes
      // straight to the final check.
      if (currentCoroutineContext().isActive) {
        // wait briefly for a dropped connection to come back
        repeat(5) {
          if (!isConnected()) {
            delay(500.milliseconds)
          }
        }
      }
      if (isConnected()) {
        // Switching to NonCancellable lets the remote dock stop even while the surrounding scope
        // is being cancelled.
        withContext(NonCancellable) { // run fsd Dock stop event even when scope is cancelled (closed)
          StopDockWithTimeout(this@withRemoteFsdShip, remoteLauncherPathString, platform)(this)
        }
      } else {
        if (logger.isWarnEnabled) {
          logger.warn("Skipping dock/fsd shutdown because ssh connection is no longer open.")
        }
      }
    }
  }

  /**
   * Returns false both when the ship list can't be fetched and when it lacks the fsd ship's id, so
   * a failed query leads to a relaunch while connected.
   */
  internal suspend fun FleetSshConnection.hasFsdShip(
    platform: Platform,
    remoteLauncherPathString: String,
    shipDescriptor: ShipDescriptor,
  ): Boolean =
    getShips(platform, remoteLauncherPathString)
      .getOrNull()
      ?.containsKey(getFsdShipId(shipDescriptor)) ?: false

  /**
   * Uploads the launch request file for this descriptor, then starts the ship through the remote
   * launcher and returns its launch result.
   */
  internal suspend fun FleetSshConnection.launchFsdShip(
    shipDescriptor: ShipDescriptor,
    fleetVersion: String,
    platform: Platform,
    hostParams: SshHostParams,
    remoteCacheDir: ProtocolPath,
    remoteLauncherPathString: String,
  ): LauncherSuccess {
    if (logger.isInfoEnabled) logger.info("Setting up remote fsd ship")

    // Launch fsd ship
    val launchFsdShipRequestPath = Path.of(getLaunchFsdShipRequestFilePath(shipDescriptor))
    val fsdRequestUploadParams = mapOf(launchFsdShipRequestPath to remoteCacheDir)
    // The request file is uploaded as private, unlike the launcher and code files.
    uploadWithProgress(mapping = fsdRequestUploadParams, platform, isPrivate = true)
    // The remote path is the request file's own name under remoteCacheDir, which is where the
    // upload above placed it.
    val launchFsdShipRequestPathRemote = remoteCacheDir.resolveChild(launchFsdShipRequestPath.name).joinToString()

    return launchShipViaSsh(
      remoteLauncherPathString,
      launchFsdShipRequestPathRemote,
      hostParams,
      platform,
      fleetVersion
    )
  }
}
