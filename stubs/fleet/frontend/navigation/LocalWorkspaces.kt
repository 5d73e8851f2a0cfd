// Stand-in for the host's navigation: opening folders of this machine as a workspace. The application's ship launcher
// is not part of this build, so the stand-in opens nothing: it keeps each request.
package fleet.frontend.navigation

import fleet.api.FileAddress
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.frontend.layout.WindowEntity
import java.util.concurrent.CopyOnWriteArrayList

data class LocalWorkspaceRequest(val paths: List<FileAddress>, val window: WindowEntity?, val reuseWindow: Boolean, val reason: LocalWorkspaceParams.ShipStartReason)

/** The workspaces asked to be opened, in order. */
val localWorkspaceRequests: MutableList<LocalWorkspaceRequest> = CopyOnWriteArrayList()

fun openInLocalWorkspace(paths: List<FileAddress>, window: WindowEntity?, reuseWindow: Boolean, reason: LocalWorkspaceParams.ShipStartReason) {
  localWorkspaceRequests.add(LocalWorkspaceRequest(paths, window, reuseWindow, reason))
}
