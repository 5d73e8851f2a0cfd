/*
 * Handles SSH links by parsing the host, user and port from the URI path and query parameters,
 * then launching a supervised SSH ship for that host. A known host's id is reused unless
 * forceNewHost is set; otherwise a random id is made. The call suspends until the launch handle
 * and the value it yields have both completed.
 */
package fleet.ssh.frontend

import fleet.api.WorkspaceId
import fleet.dock.api.ShipScope
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.launchSupervisedShip
import fleet.dock.connectors.SupervisorShipArgs
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.kernel.plugins.ContributionScope
import fleet.supervisor.api.UriHandler
import fleet.supervisor.api.uriHandler
import fleet.util.UID
import fleet.util.openmap.SerializedValue
import kotlin.coroutines.coroutineContext

val sshUriHandler: UriHandler = object : UriHandler {
  override suspend fun handle(path: String, parameters: Map<String, String>) {
    // The path may carry the user and the port as user@host:port
    var wipHost = path.drop(1)
    // A non-blank username parameter wins. Otherwise the text before '@' is used and removed from
    // the host. With no '@', the empty default leaves the username null.
    val username = parameters["username"]?.takeUnless { it.isBlank() }
                   ?: wipHost.substringBefore('@', "").takeUnless { it.isBlank() }?.also {
                     wipHost = wipHost.substringAfter('@')
                   }
    // The path is checked for a port only when the port parameter is missing or not numeric. For
    // example, "host:2222" gives port 2222 and host "host", while "host:abc" leaves both
    // unchanged.
    var port = parameters["port"]?.toIntOrNull()
    if (port == null) {
      wipHost.substringAfterLast(':', "").toIntOrNull()?.let {
        port = it
        wipHost = wipHost.substringBeforeLast(':')
      }
    }
    val host = wipHost
    if (host.isBlank()) throw IllegalArgumentException("No host specified in $path")

    val pwd = parameters["pwd"]

    val hostParams = SshHostParams(hostname = host,
                                   port = port,
                                   username = username)
    // forceNewHost=true skips the known-host lookup, so a fresh random host id is generated.
    val knownHost = if (parameters["forceNewHost"]?.toBoolean() == true) null else findSuitableKnownHost(hostParams)
    val serializedHostId = knownHost?.hostId
                           ?: SerializedValue.fromDeserializedValue(UID.random(), UID.serializer())
    val windowId = lastFocusedWindowOrNull()?.id

    val handle = launchSupervisedShip(ShipScope.fromContext(),
                                      "fleet.ssh",
                                      descriptor = getDefaultShipDescriptor(coroutineContext),
                                      key = SshSupervisorKey,
                                      supervisorHostname = serializedHostId,
                                      supervisorParameters = SerializedValue.fromDeserializedValue(hostParams, SshHostParams.serializer()),
                                      shipArgs = if (pwd != null) SupervisorShipArgs.Dir(pwd) else SupervisorShipArgs.Params(
                                        SerializedValue.fromDeserializedValue(
                                          SshWorkspaceParams(workspaceId = WorkspaceId(UID.random())),
                                          SshWorkspaceParams.serializer()
                                        )), windowId = windowId)
    // The first await yields an inner awaitable, and the second waits for that one too.
    handle.await().await()
  }
}

/** Registers [sshUriHandler] as the handler of the application's SSH links. */
fun ContributionScope.sshUriHandler() = uriHandler("fleet.ssh", sshUriHandler)
