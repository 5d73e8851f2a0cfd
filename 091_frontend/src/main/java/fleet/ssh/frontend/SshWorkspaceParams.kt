package fleet.ssh.frontend

import fleet.api.ProtocolPath
import fleet.api.WorkspaceId
import kotlinx.serialization.Serializable

/** Which remote workspace a ship of an SSH host serves, and the folder it opens, if one was given. */
@Serializable
data class SshWorkspaceParams(
  val workspaceId: WorkspaceId,
  val directory: ProtocolPath? = null,
)
