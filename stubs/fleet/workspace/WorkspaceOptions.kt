// Stand-in for the host's workspace server: the options a workspace server starts with.
package fleet.workspace

import fleet.api.ProtocolPath
import fleet.api.WorkspaceId
import fleet.common.AuthorizerSpec
import kotlinx.serialization.Serializable

@Serializable
data class WorkspaceOptions(
  val primaryRoots: List<ProtocolPath>,
  val workspaceId: WorkspaceId,
  val withTestAgent: Set<String>,
  val forceHost: String?,
  val forcePort: Int?,
  val forceSecret: String?,
  val launchSingleProcess: Boolean,
  val headless: Boolean,
  val allowedTokens: Set<AuthorizerSpec>,
  val rerouteCiToRider: Boolean,
)
