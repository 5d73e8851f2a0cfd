// Stand-in for the AI code library's file search by its kind of path: by a glob, or by parts of a path.
package ai.grazie.code.files.model

import ai.grazie.code.files.model.filter.TraversalFilter
import kotlinx.coroutines.flow.Flow

interface FileSearchProvider<Path> {
  enum class Type { Files, Directories, FilesAndDirectories }

  suspend fun searchByGlob(pattern: String, type: Type, limit: Int, caseSensitive: Boolean, filter: TraversalFilter<Path>): Flow<Path>

  suspend fun searchFiles(query: List<String>, type: Type, limit: Int, filter: TraversalFilter<Path>): Flow<Path>
}
