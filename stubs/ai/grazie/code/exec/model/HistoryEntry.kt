// Stand-in for the AI code library's terminal model: a command run in a shell, what it printed and its exit code.
package ai.grazie.code.exec.model

data class HistoryEntry(val command: String, val stdout: String, val stderr: String, val exitCode: Int)
