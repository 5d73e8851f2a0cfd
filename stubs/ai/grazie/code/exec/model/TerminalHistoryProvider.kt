// Stand-in for the AI code library's terminal model: what gives the commands a shell ran, the last [maxEntries] of them (all where null).
package ai.grazie.code.exec.model

interface TerminalHistoryProvider {
  fun history(maxEntries: Int?): List<HistoryEntry>
}
