// Stand-in for the host's run API: what a terminal process sends to its console.
package fleet.common.run.api

import kotlinx.serialization.Serializable

@Serializable
sealed class PtyCommand {
  /** Text appended to the console's history, with the time it was written. */
  @Serializable
  data class AppendHistory(val text: String, val timestamp: Long) : PtyCommand()

  /** The visible screen of the console, redrawn. */
  @Serializable
  data class UpdateScreen(val lines: List<String>) : PtyCommand()
}
