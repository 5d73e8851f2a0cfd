// Stand-in for the host's frontend settings: the place the settings screen shows settings of (this frontend, a workspace root, the workspace's host).
package fleet.frontend.settings

import fleet.common.fs.SharedWorkspaceRootEntity

sealed class Location {
  data object Local : Location()

  data class Workspace(val rootEntity: SharedWorkspaceRootEntity) : Location()

  data object Host : Location()
}
