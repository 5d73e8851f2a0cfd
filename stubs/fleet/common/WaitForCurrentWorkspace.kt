// Stand-in for the host's workspace lookup: waiting until a workspace is open.
package fleet.common

import fleet.kernel.waitForNotNull

suspend fun waitForCurrentWorkspace(): WorkspaceEntity = waitForNotNull { currentWorkspace() }
