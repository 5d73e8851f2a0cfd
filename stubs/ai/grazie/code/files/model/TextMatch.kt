// Stand-in for the AI code library's text match: a line of a file, and the columns of the match in it.
package ai.grazie.code.files.model

data class TextMatch<Path>(val path: Path, val lineNumber: Int, val from: Int, val to: Int)
