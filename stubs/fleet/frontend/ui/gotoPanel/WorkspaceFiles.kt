// Stand-in for the host's goto panel: the file search over the workspace roots (walked on their hosts' file systems) and
// the recently opened files (the files that have documents), as the panel finds them.
package fleet.frontend.ui.gotoPanel

import fleet.api.FileAddress
import fleet.api.listDirectoryOrNull
import fleet.common.document.DocumentFileEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.Filesystem

/** The address of a found item; null for an item that is not a file. */
fun fileAddress(item: Any?): FileAddress? = (item as? GotoFileItem.FileItem)?.fileAddress

/**
 * Files below the workspace roots whose path, from the root, ends with [query] (its separators are '/'); a query
 * that ends with '/' finds folders. At most [limit], nearest the roots first.
 */
suspend fun getWorkspaceFiles(query: String, limit: Int): List<GotoFileItem.FileItem> {
  val folders = query.endsWith("/")
  val wanted = query.trim('/').lowercase()
  val found = mutableListOf<GotoFileItem.FileItem>()
  for (root in SharedWorkspaceRootEntity.all().map { it.dirAddress }) {
    val fs = Filesystem.lookup(root.hostId) ?: continue
    var level = listOf(root.path to "")
    while (level.isNotEmpty() && found.size < limit) {
      level = level.flatMap { (dir, relative) ->
        fs.listDirectoryOrNull(dir).orEmpty().filter { !it.name.startsWith(".") }.map { entry ->
          val path = dir.child(entry.name)
          val entryRelative = if (relative.isEmpty()) entry.name else "$relative/${entry.name}"
          if (entry.isDirectory == folders && found.size < limit && entryRelative.lowercase().endsWith(wanted)) {
            found += GotoFileItem.FileItem(FileAddress(root.hostId, path))
          }
          Triple(path, entryRelative, entry.isDirectory)
        }.filter { it.third }.map { it.first to it.second }
      }
    }
  }
  return found
}

/** The files that have documents, newest first, whose names [matcher] matches. */
fun getRecentFiles(matcher: GotoMatcher): List<GotoFileItem> =
  DocumentFileEntity.all().reversed().map { GotoFileItem.FileItem(it.fileAddress) }.filter { matcher.matches(it.fileName) }

/** The recent files that match [query], then the workspace's; at most [limit], each once. */
suspend fun getRecentAndWorkspaceFiles(query: String, limit: Int): List<GotoFileItem.FileItem> =
  (getRecentFiles(GotoMatcher(query)).filterIsInstance<GotoFileItem.FileItem>() + getWorkspaceFiles(query, limit))
    .distinctBy { it.fileAddress }.take(limit)

/** The folders below the workspace roots whose path ends with [query]; at most [limit]. */
suspend fun getWorkspaceFolders(query: String, limit: Int): List<GotoFileItem.FileItem> = getWorkspaceFiles(query.trimEnd('/') + "/", limit)
