/*
 * Builds three streaming terminal AI features on one API gateway client: turning text into a
 * command, explaining a command, and fixing the last command. All three share one set of device,
 * history and terminal metadata providers built from the same terminal context, so each feature
 * sees the same terminal state.
 */
package fleet.ai.frontend.terminal

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.code.features.terminal.TerminalExplainCommandFeature
import ai.grazie.code.features.terminal.TerminalFixCommandFeature
import ai.grazie.code.features.terminal.TerminalTextToCommandFeature
import fleet.ai.frontend.terminal.providers.FleetDeviceMetadataProvider
import fleet.ai.frontend.terminal.providers.FleetTerminalHistoryProvider
import fleet.ai.frontend.terminal.providers.FleetTerminalMetadataProvider
import fleet.frontend.run.impl.terminal.TerminalContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

class TerminalCodeEngine(
  val context: TerminalContext,
  val client: SuspendableAPIGatewayClient
) {
  private val device = FleetDeviceMetadataProvider(context)
  private val history = FleetTerminalHistoryProvider(context)
  private val terminal = FleetTerminalMetadataProvider(context)

  val textToCommand: TerminalTextToCommandFeature<String> =
    TerminalTextToCommandFeature(
      device = device,
      history = history,
      terminal = terminal,
      client.tasksWithStreamData()
    )

  val commandToExplanation: TerminalExplainCommandFeature<String> =
    TerminalExplainCommandFeature(
      device = device,
      history = history,
      terminal = terminal,
      client.tasksWithStreamData()
    )


  /**
   * Private and built without the history provider, because fixCommand() below picks the command
   * to fix from history itself.
   */
  private val fixCommand: TerminalFixCommandFeature<String> =
    TerminalFixCommandFeature(
      device = device,
      terminal = terminal,
      client.tasksWithStreamData()
    )

  suspend fun fixCommand(): Flow<String> {
    // Takes at most one history entry. If there is not exactly one, or fix returns null, the
    // caller gets an empty flow instead of null.
    val lastCommand = history.history(1).singleOrNull() ?: return emptyFlow<String>()
    return fixCommand.fix(lastCommand) ?: emptyFlow()
  }
}
