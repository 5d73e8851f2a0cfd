// Stand-in for the AI code library's filter of the paths a search walks through.
package ai.grazie.code.files.model.filter

fun interface TraversalFilter<Path> {
  suspend fun accepts(path: Path): Boolean
}
