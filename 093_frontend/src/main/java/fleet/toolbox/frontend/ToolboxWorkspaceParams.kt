package fleet.toolbox.frontend

import fleet.api.ProtocolPath
import kotlinx.serialization.Serializable

/**
 * A workspace on a Toolbox host: its id, and the folder it opens (none for an empty workspace).
 */
@Serializable
data class ToolboxWorkspaceParams(val workspaceId: String, val workspacePath: ProtocolPath?)
