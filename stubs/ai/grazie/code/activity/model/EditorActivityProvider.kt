// Stand-in for the AI code library's view of the editor's activity by its kind of path.
package ai.grazie.code.activity.model

import kotlinx.coroutines.flow.Flow

interface EditorActivityProvider<Path> {
  /** The files opened lately, newest first. */
  suspend fun recentFiles(currentFile: Path): Flow<Path>
}
