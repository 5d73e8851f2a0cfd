// Stand-in for the AI code library's terminal model: what tells a shell's current folder, the shell and its user.
package ai.grazie.code.exec.model

interface TerminalMetadataProvider<Path> {
  fun current(): Path
  fun shell(): String
  fun user(): String
  fun userhome(): String
}
