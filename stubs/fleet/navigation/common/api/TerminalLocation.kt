// Stand-in for the host's navigation: where a terminal view opens, a new shell in a folder or an existing output.
package fleet.navigation.common.api

import fleet.api.FileAddress

sealed interface TerminalLocation {
  data class New(val workingDirectory: FileAddress) : TerminalLocation

  data class PtyRef(val ptyOutput: PtyOutput) : TerminalLocation
}
