// Stand-in for the host's navigation: where a file view is opened.
package fleet.frontend.navigation

/** [cursorInit]: where the carets go once the file is open; null leaves them where they were. */
data class FileViewLocation(
  val location: NavigationLocation,
  val filenameHint: String? = null,
  val cursorInit: List<NavigationCaretPosition>? = null,
)
