// Stand-in for the host's run API (v2): follows what a launch step writes to its terminal.
package fleet.workspace.run.api.v2

import fleet.common.run.api.PtyCommand

interface PtyOutputObserver {
  suspend fun appendHistory(line: PtyCommand.AppendHistory)

  suspend fun updateScreen(screen: PtyCommand.UpdateScreen)
}
