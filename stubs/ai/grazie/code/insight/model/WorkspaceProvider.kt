// Stand-in for the AI code library's view of a workspace by its kind of path: its roots, and which paths it leaves out.
package ai.grazie.code.insight.model

import kotlinx.coroutines.flow.Flow

interface WorkspaceProvider<Path> {
  suspend fun findWorkspaceRoot(path: Path): Path?

  suspend fun workspaceRoots(): Flow<Path>

  /** Whether context collection skips [path]; none is skipped by default. */
  suspend fun isExcluded(path: Path): Boolean = false
}
