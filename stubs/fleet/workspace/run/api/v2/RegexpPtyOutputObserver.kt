// Stand-in for the host's run API (v2): an output observer told of each match of its regex in the terminal output, each piece of text once.
package fleet.workspace.run.api.v2

import fleet.common.run.api.PtyCommand

abstract class RegexpPtyOutputObserver(private val regex: Regex) : PtyOutputObserver {
  /** The output after the last match, where a match may still begin. */
  private val pending = StringBuilder()

  abstract suspend fun onMatch(match: MatchResult)

  override suspend fun appendHistory(line: PtyCommand.AppendHistory) {
    pending.append(line.text)
    val matches = regex.findAll(pending.toString()).toList()
    matches.forEach { onMatch(it) }
    matches.lastOrNull()?.let { pending.delete(0, it.range.last + 1) }
    if (pending.length > MAX_PENDING) pending.delete(0, pending.length - MAX_PENDING)
  }

  override suspend fun updateScreen(screen: PtyCommand.UpdateScreen) {}

  private companion object {
    const val MAX_PENDING = 4096
  }
}
