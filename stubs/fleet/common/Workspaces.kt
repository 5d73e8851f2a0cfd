// Stand-in for the host's workspace lookup (fleet.common.currentWorkspace).
package fleet.common

/** The open workspace, or null while none is open. */
fun currentWorkspace(): WorkspaceEntity? = WorkspaceEntity.all().singleOrNull()
