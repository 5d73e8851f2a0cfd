// Stand-in for the AI code library's terminal features: an explanation of a shell command, asked of a cloud task.
package ai.grazie.code.features.terminal

import ai.grazie.api.gateway.client.api.TaskAPIClient
import ai.grazie.code.exec.model.DeviceMetadataProvider
import ai.grazie.code.exec.model.TerminalHistoryProvider
import ai.grazie.code.exec.model.TerminalMetadataProvider
import kotlinx.coroutines.flow.Flow

class TerminalExplainCommandFeature<Path>(
  val device: DeviceMetadataProvider,
  val history: TerminalHistoryProvider,
  val terminal: TerminalMetadataProvider<Path>,
  val tasks: TaskAPIClient,
) {
  fun explain(command: String): Flow<String> = tasks.askAboutShell("terminal/explain-command", device, terminal, "command" to command)
}
