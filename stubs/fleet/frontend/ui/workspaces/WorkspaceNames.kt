// Stand-in for the host's frontend: the name a workspace is shown under, the name of the host it runs on.
package fleet.frontend.ui.workspaces

import fleet.common.WorkspaceEntity
import fleet.common.topology.Host

fun WorkspaceEntity.readableName(): String = Host.lookup(workspaceHostId)?.hostname ?: "Workspace"
