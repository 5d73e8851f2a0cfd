// Stand-in for the host's git plug-in (fleet.git.frontend): what one run of git printed and its exit code.
package fleet.git.frontend

data class GitOutput(val stdout: String, val stderr: String, val exitCode: Int) {
  /** The lines git printed, without the last empty one. */
  fun outputLines(): List<String> = stdout.lines().dropLastWhile { it.isEmpty() }

  /** What git printed: its output, then (where [includeStderr]) its errors. */
  fun combinedOutput(includeStderr: Boolean): String =
    if (includeStderr && stderr.isNotEmpty()) (stdout + stderr) else stdout
}
