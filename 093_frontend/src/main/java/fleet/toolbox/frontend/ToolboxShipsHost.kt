/*
 * Launches a local frontend ship attached to a workspace ship on a remote host reached through
 * Toolbox. shipParams looks for a running remote ship whose state lists the given path and reuses
 * its workspace id, or else makes a random one. launchShip uses that id to find a running remote
 * ship or to launch a headless workspace through the remote dock. It then tunnels to the workspace
 * port, starts the frontend against the tunnel's local port and runs the caller's continuation.
 * Once the tunnel has been assigned, the finally block closes it whether the continuation returns
 * or throws.
 */
package fleet.toolbox.frontend

import com.jetbrains.rhizomedb.entities

import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.WorkspaceId
import fleet.common.AuthorizerSpec
import fleet.common.topology.Filesystem
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.dock.api.TransientShipParameters
import fleet.dock.connectors.ConnectToRemoteWorkspace
import fleet.dock.connectors.LaunchShipRequest
import fleet.dock.connectors.ShipStateSerializable
import fleet.dock.connectors.WorkspaceServerParams
import fleet.dock.connectors.empty
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.launchShip
import fleet.dock.connectors.withWindowIdToReuse
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.tryMarkWindowReused
import fleet.kernel.plugins.PluginScope
import fleet.supervisor.api.LaunchShipScope
import fleet.supervisor.api.ShipsHost
import fleet.util.NetUtils
import fleet.util.UID
import fleet.workspace.WorkspaceOptions
import fleet.workspace.WorkspaceOptionsSerializer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.json.Json

/**
 * Implements ShipsHost with the remote dock, which lists, describes and launches ships on host,
 * and the Toolbox client, which opens and closes tunnels to them.
 */
internal class ToolboxShipsHost(
  private val pluginScope: PluginScope,
  private val host: ToolboxRemoteHostId,
  private val toolboxClient: ToolboxClient,
  private val remoteDock: DockClient,
) : ShipsHost<ToolboxWorkspaceParams> {

  fun filesystem(): Filesystem {
    TODO("FsdShip is not implemented yet")
  }

  /**
   * Each call makes a new random id with no path, so launchShip finds no running ship and starts a
   * workspace with empty primary roots.
   */
  override fun emptyWorkspaceParams(): ToolboxWorkspaceParams? {
    val id = UID.random().toString()
    return ToolboxWorkspaceParams(id, null)
  }

  suspend fun shipParams(path: String): ToolboxWorkspaceParams {
    // Matching uses exact string equality against each location path, and the first running ship
    // with any match wins; ships with null state or locations never match.
    val existingRemoteWorkspace = remoteDock.getRunningShips().find {
      it.shipState?.locations?.any { location ->
        location.path == path
      } ?: false
    }

    val workspaceId = existingRemoteWorkspace?.shipState?.workspaceId ?: UID.random().toString()
    return ToolboxWorkspaceParams(workspaceId = workspaceId, workspacePath = path.toProtocolPath())
  }

  override suspend fun LaunchShipScope.launchShip(
    windowId: Long?,
    shipId: ShipId,
    params: ToolboxWorkspaceParams,
    cc: suspend CoroutineScope.(ShipHandle) -> Unit,
  ) {

    // Declared outside try so the finally block closes the tunnel only if it was assigned; a
    // failure before that point leaves nothing to close.
    var workspaceTunnel: ToolboxTunnel? = null
    try {
      // Reuse is keyed by workspace id alone, which shipParams copies from a ship whose location
      // matched the path.
      val existingRemoteWorkspace = remoteDock.getRunningShips().find {
        it.shipState?.workspaceId == params.workspaceId
      }
      // params.workspaceId must parse as a UID; both random paths in this class produce UID
      // strings.
      val workspaceId = WorkspaceId(UID.fromString(params.workspaceId))
      val (shipDescriptor, workspaceShip) = if (existingRemoteWorkspace == null) {
        val workspaceShipDescriptor = getDefaultShipDescriptor(this@launchShip.coroutineContext)
        // The new remote ship is named after the workspace id, not after the frontend's shipId.
        val id = ShipId(workspaceId.toString())
        val workspaceShip = launchRemoteWorkspace(
          shipId = id,
          shipDescriptor = workspaceShipDescriptor,
          workspaceId = workspaceId,
          workspacePath = params.workspacePath
        )
        workspaceShipDescriptor to workspaceShip
      }
      else {
        val existingShipDescriptor = requireNotNull(remoteDock.getShipDescriptor(ShipId(existingRemoteWorkspace.shipId))) {
          "Failed to obtain ShipDescriptor for ship ${existingRemoteWorkspace.shipId}"
        }
        // The find predicate compared shipState's workspaceId to a non-null id, so a matched ship
        // has non-null state here.
        existingShipDescriptor to existingRemoteWorkspace.shipState!!
      }

      // Throws IllegalArgumentException if the remote ship reports no workspace port.
      val workspacePort = requireNotNull(workspaceShip.workspacePort)
      // For example, hostname devbox and port 5000 give "workspace-devbox:5000-" followed by the
      // workspace id.
      val tunnelId = "workspace-${host.hostname}:$workspacePort-$workspaceId"
      workspaceTunnel = waitEstablished(toolboxClient.createWorkspaceTunnel(
        workspaceId.toString(),
        params.workspacePath,
        tunnelId,
        workspacePort))
      // The frontend dials the local host at the tunnel's local port, so its traffic reaches the
      // remote workspace port through the tunnel.
      val shipHandle = launchFrontendWithRemoteWorkspace(
        shipId = shipId,
        shipDescriptor = shipDescriptor,
        workspaceId = workspaceId,
        host = NetUtils.localHost(),
        port = workspaceTunnel.localPort,
        secret = TODO(),
        windowId = windowId
      )
      // coroutineScope waits for cc and every child it starts, so the tunnel stays open while the
      // handle is in use.
      coroutineScope { cc(shipHandle) }
    } finally {
      if (workspaceTunnel != null) {
        toolboxClient.closeSshTunnel(workspaceTunnel)
      }
    }
  }

  private suspend fun launchRemoteWorkspace(
    shipId: ShipId,
    shipDescriptor: ShipDescriptor,
    workspaceId: WorkspaceId,
    workspacePath: ProtocolPath?,
  ): ShipStateSerializable {
    // A null path yields an empty root list rather than a null root.
    val primaryRoots = listOfNotNull(workspacePath)
    val workspaceOptions = WorkspaceOptions(
      primaryRoots = primaryRoots,
      workspaceId = workspaceId,
      withTestAgent = emptySet(),
      forceHost = NetUtils.localHost(),
      forcePort = 0,
      forceSecret = null,
      launchSingleProcess = true,
      headless = true,
      allowedTokens = setOf(AuthorizerSpec.WaitingList),
      rerouteCiToRider = false,
    )
    // Options are encoded twice: first to a JSON string, then wrapped in WorkspaceServerParams and
    // encoded again as the request payload.
    val encodedWorkspaceOptions = Json.encodeToString(
      WorkspaceOptionsSerializer,
      workspaceOptions
    )
    val workspaceServerParams = WorkspaceServerParams.WorkspaceOptions(encodedWorkspaceOptions)
    val launchWorkspaceRequest = LaunchShipRequest(
      shipDescriptor,
      WorkspaceServerParams.type.type,
      Json.encodeToString(WorkspaceServerParams.serializer(), workspaceServerParams),
      shipId.id
    )
    val launchedWorkspaceShip = remoteDock.launchShip(launchWorkspaceRequest)
    return launchedWorkspaceShip
  }

  private suspend fun launchFrontendWithRemoteWorkspace(
    shipId: ShipId,
    shipDescriptor: ShipDescriptor,
    workspaceId: WorkspaceId,
    host: String,
    port: Int,
    secret: String,
    windowId: Long?,
  ): ShipHandle {
    return launchShip(
      shipScope = ShipScope.fromContext(),
      shipDescriptor = shipDescriptor,
      type = ConnectToRemoteWorkspace.type,
      serializer = ConnectToRemoteWorkspace.serializer(),
      connectParams = ConnectToRemoteWorkspace.Direct(
        host = host,
        port = port,
        secret = secret,
        workspaceId = workspaceId.uid.id,
        openWorkspace = true,
      ),
      // Reuse the window if it can be marked as reused, or if no window entity with this id exists
      params = TransientShipParameters.empty().withWindowIdToReuse(windowId?.let {
        // A null windowId stays null; otherwise the id is dropped only when it cannot be marked
        // reused and a WindowEntity with that id already exists.
        tryMarkWindowReused(it) ?: it.takeIf { id -> entities(WindowEntity.idAttr, id).isEmpty() }
      }),
      shipId = shipId,
    )
  }

  /**
   * The string is read with the local OS's path rules, including when it names a path on the
   * remote host.
   */
  private fun String.toProtocolPath() = ProtocolPath.of(this, Os.local())
}
