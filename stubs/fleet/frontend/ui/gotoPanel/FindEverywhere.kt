// Stand-in for the host's search everywhere, in its find-in-files part: the text files below the workspace roots (on
// their hosts' file systems, hidden ones left out) searched line by line for the query.
package fleet.frontend.ui.gotoPanel

import fleet.api.FileAddress
import fleet.api.SourcePosition
import fleet.api.listDirectoryOrNull
import fleet.api.readFileAndUnwrap
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.Filesystem
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.FindInPathItem
import fleet.frontend.places.FindInPathMatch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Walks each workspace root breadth-first, skips dot-named entries, unreadable files and files
 * with a zero byte, and emits one item per match at the line's start offset plus the match start
 * (match at 1 on line two of ab/cd: 3 + 1 = 4), stopping after limit items.
 */
fun findEverywhere(query: TextSearchQuery): Flow<FindInPathItem> = flow {
  val ignoreCase = query.caseInsensitive ?: !query.caseSensitive
  val text = if (query.regex || query.isRegularExpression) query.query else Regex.escape(query.query)
  val pattern = Regex(if (query.wholeWords) "\\b$text\\b" else text, if (ignoreCase) setOf(RegexOption.IGNORE_CASE) else emptySet())
  val globs = query.filenameGlobPatterns.split(',').map { it.trim() }.filter { it.isNotEmpty() }
    .map { glob -> Regex(glob.split('*').joinToString(".*") { Regex.escape(it) }) }
  val limit = query.promisedIdeSearches ?: query.scopeName ?: Int.MAX_VALUE
  var found = 0
  for (root in SharedWorkspaceRootEntity.all().map { it.dirAddress }) {
    val fs = Filesystem.lookup(root.hostId) ?: continue
    val files = mutableListOf<FileAddress>()
    val folders = ArrayDeque(listOf(root.path))
    while (folders.isNotEmpty()) {
      val folder = folders.removeFirst()
      fs.listDirectoryOrNull(folder).orEmpty().filter { !it.name.startsWith(".") }.forEach { entry ->
        if (entry.isDirectory) folders.add(folder.child(entry.name)) else files.add(FileAddress(root.hostId, folder.child(entry.name)))
      }
    }
    for (file in files) {
      val relative = file.path.components.drop(root.path.components.size).joinToString("/")
      if (!relative.startsWith(query.path.trim('/')) || (globs.isNotEmpty() && globs.none { it.matches(file.path.name) })) continue
      val bytes = runCatching { fs.readFileAndUnwrap(file.path) }.getOrNull() ?: continue
      if (bytes.any { it == 0.toByte() }) continue
      var lineStart = 0
      bytes.decodeToString().split('\n').forEachIndexed { index, line ->
        pattern.findAll(line).forEach { match ->
          if (found++ >= limit) return@flow
          val start = match.range.first
          val end = match.range.last + 1
          emit(FindInPathItem(FindInPathMatch(SourcePosition(file, lineStart + start), index, lineStart, start, end, line, start, end)))
        }
        lineStart += line.length + 1
      }
    }
  }
}
