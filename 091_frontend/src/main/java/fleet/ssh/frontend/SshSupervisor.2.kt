package fleet.ssh.frontend

import fleet.api.Platform
import fleet.codecache.CodeCache
import fleet.codecache.CodeCachePath
import fleet.common.withProgress
import fleet.common.fus.eventLogGroup
import fleet.dock.api.DockPaths
import fleet.dock.connectors.DockPathKeys
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.net.HttpClientApi
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.ssh.frontend.mina.retry
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.SupervisorKey
import fleet.supervisor.api.shipHostSupervisor
import kotlin.coroutines.coroutineContext

private const val SHUTDOWN_TIMEOUT_MS = 60000L
private const val FLEET_ECHO_START = "FLEET_ECHO_START"
private const val FLEET_ECHO_END = "FLEET_ECHO_END"

fun ContributionScope.registerConnector(pluginScope: PluginScope) {
  shipHostSupervisor(SshHostSupervisor(pluginScope)) {
    SshShipHostConnectorImpl(this)
  }

  eventLogGroup(SshReports::SshEventGroup, FusApiKind.Main)
}

val SshSupervisorKey = SupervisorKey("fleet.ssh.supervisor")

fun findSuitableKnownHost(givenParams: SshHostParams): ShipHostEntity? {
  val hosts = ShipHostEntity.bySupervisorKey(SshSupervisorKey).map {
    it to (it.hostParams.get(SshHostParams.serializer()))
  }
  // A null port or a blank username or identity file matches any value. The hostname must always
  // match exactly, and the first matching host wins.
  val knownHost = hosts.firstOrNull { (_, hostParams) ->
    hostParams.hostname == givenParams.hostname &&
    (givenParams.port == null || hostParams.port == givenParams.port) &&
    (givenParams.username.isNullOrBlank() || hostParams.username == givenParams.username) &&
    (givenParams.identityFile.isNullOrBlank() || hostParams.identityFile == givenParams.identityFile)
  }
  return knownHost?.first
}

private suspend fun resolveCodeCache(): CodeCache {
  // The bundled path is listed before the user path, and either is dropped when unset, so the list
  // may be empty.
  val codeCachePaths = DockPaths.fromContext().let { dockPaths ->
    listOfNotNull(
      dockPaths.getPath(DockPathKeys.bundledCodeCachePath)?.let { CodeCachePath(it, false) },
      dockPaths.getPath(DockPathKeys.codeCachePath)?.let { CodeCachePath(it, true) },
    )
  }

  // This throws IllegalArgumentException when the caller's coroutine context carries no
  // HttpClientApi.
  val httpClientApi = requireNotNull(coroutineContext[HttpClientApi]) { "must have an HttpClientApi in coroutine context" }
  // The client is passed as a lambda, so it is fetched only when CodeCache calls it.
  return CodeCache({ httpClientApi.httpClient() }, codeCachePaths)
}

private suspend fun FleetSshConnection.requestSshServerPlatform(): Platform = retry { session ->
  val platform = withProgress("Requesting remote host's os") {
    this@requestSshServerPlatform.detectPlatform(session)
  }
  SshHostSupervisor.logger.info { "Remote machine platform detected: $platform" }
  platform
}
