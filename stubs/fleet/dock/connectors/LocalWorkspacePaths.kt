// Stand-in for the dock's helpers on a local workspace's parameters: its folders as paths, `~` read as the user's home.
package fleet.dock.connectors

import fleet.dock.api.DockPaths
import kotlinx.io.files.Path

fun LocalWorkspaceParams.allPaths(dockPaths: DockPaths): List<WorkspacePath> {
  val home = dockPaths.getPath(CommonDockPathKeys.userHomePath)?.toString() ?: System.getProperty("user.home")
  return paths.map { WorkspacePath(Path(if (it.startsWith("~")) home + it.removePrefix("~") else it)) }
}
