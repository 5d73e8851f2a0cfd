package fleet.navigation.frontend.api

import fleet.navigation.common.api.ViewTypeId
import kotlinx.serialization.Serializable

/**
 * Where the workspace tree opens: at a file or folder.
 */
@Serializable
sealed interface WorkspaceTreeLocation {
  @Serializable
  data class FileAddress(val address: fleet.api.FileAddress) : WorkspaceTreeLocation
}

val workspaceTreeViewTypeId = ViewTypeId<WorkspaceTreeLocation>("workspace-tree")
