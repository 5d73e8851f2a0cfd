package fleet.plugins.javascript.common

/**
 * A browser that a browser run may look for: its executable's name on each system (nightly builds
 * add a suffix), its folder below the Windows program folders, and the options it starts with.
 */
data class BrowserExecutable(
  val browserKind: String,
  val executableName: ExecutableName,
  val dirOnWindows: String,
  val defaultOptions: List<String> = emptyList(),
) {
  data class ExecutableName(val windows: String, val macos: String, val linux: String, val nightlySuffixes: List<String> = emptyList())
}
