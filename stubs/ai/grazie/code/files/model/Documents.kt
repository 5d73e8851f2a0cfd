// Stand-in for the AI code library's text helpers (ai.grazie.code.files.model.Documents).
package ai.grazie.code.files.model

object Documents {
  /** A zero-based line and column. */
  data class Position(val line: Int, val column: Int)

  suspend fun <Path, Document> textByPath(provider: DocumentProvider<Path, Document>, path: Path): String? =
    provider.charsByPath(path)?.toString()

  /** The line and column of [offset] in [text]. */
  fun toPosition(offset: Int, text: String): Position {
    val before = text.substring(0, offset.coerceIn(0, text.length))
    return Position(before.count { it == '\n' }, before.length - (before.lastIndexOf('\n') + 1))
  }
}
