// Stand-in for the AI code library's terminal features: a shell command for a request in words, asked of a cloud task.
package ai.grazie.code.features.terminal

import ai.grazie.api.gateway.client.api.TaskAPIClient
import ai.grazie.code.exec.model.DeviceMetadataProvider
import ai.grazie.code.exec.model.TerminalHistoryProvider
import ai.grazie.code.exec.model.TerminalMetadataProvider
import kotlinx.coroutines.flow.Flow

class TerminalTextToCommandFeature<Path>(
  val device: DeviceMetadataProvider,
  val history: TerminalHistoryProvider,
  val terminal: TerminalMetadataProvider<Path>,
  val tasks: TaskAPIClient,
) {
  fun command(request: String): Flow<String> =
    tasks.askAboutShell("terminal/text-to-command", device, terminal, "request" to request, "history" to history.history(10).map { it.command })
}
