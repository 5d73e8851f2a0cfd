// Stand-in for the host's path index of a workspace root: the file search here walks the file system (getWorkspaceFiles), so there is no index to wait for.
package fleet.frontend.util

import fleet.common.fs.SharedWorkspaceRootEntity

@Suppress("UNUSED_PARAMETER")
suspend fun waitForPathIndex(root: SharedWorkspaceRootEntity) {}
