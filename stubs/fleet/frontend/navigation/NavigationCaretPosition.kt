// Stand-in for the host's navigation: where a caret is put in a file that is opened.
package fleet.frontend.navigation

sealed class NavigationCaretPosition {
  /** At [line] (zero-based), at [column]. */
  data class LineColumn(val line: Long, val column: Long = 0) : NavigationCaretPosition()

  /** At [offset] of the file's text. */
  data class Offset(val offset: Long) : NavigationCaretPosition()
}
