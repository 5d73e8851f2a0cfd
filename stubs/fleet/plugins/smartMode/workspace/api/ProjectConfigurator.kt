// Stand-in for the host's smart-mode API: finds the project roots of a kind in a workspace root (by the files that mark them) and serves each.
package fleet.plugins.smartMode.workspace.api

import fleet.api.FileAddress
import fleet.common.fs.Pattern
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity

interface ProjectConfigurator {
  /** The files whose presence marks a project. */
  fun getProjectFilePatterns(): List<Pattern>

  /** The project folders that the files found ([matches]) in [root] stand for. */
  suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress>

  /** Serves a project root found this way, while it exists. */
  suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity)
}
