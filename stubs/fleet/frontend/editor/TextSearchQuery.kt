// Stand-in for the host's find-in-files: what to search the workspace's files for. A regular expression where [regex]
// or [isRegularExpression]; [caseInsensitive], where given, wins over [caseSensitive]; [path] and [filenameGlobPatterns]
// (comma separated) narrow the files; [promisedIdeSearches] or [scopeName] bound the number of matches.
package fleet.frontend.editor

data class TextSearchQuery(
  val query: String,
  val caseSensitive: Boolean = false,
  val wholeWords: Boolean = false,
  val regex: Boolean = false,
  val path: String = "",
  val filenameGlobPatterns: String = "",
  val caseInsensitive: Boolean? = null,
  val promisedIdeSearches: Int? = null,
  val isRegularExpression: Boolean = false,
  val scopeName: Int? = null,
)
