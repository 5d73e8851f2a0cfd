// Stand-in for the AI code library's terminal features: a fix of a failed shell command, asked of a cloud task; none for a command that did not fail.
package ai.grazie.code.features.terminal

import ai.grazie.api.gateway.client.api.TaskAPIClient
import ai.grazie.code.exec.model.DeviceMetadataProvider
import ai.grazie.code.exec.model.HistoryEntry
import ai.grazie.code.exec.model.TerminalMetadataProvider
import kotlinx.coroutines.flow.Flow

class TerminalFixCommandFeature<Path>(
  val device: DeviceMetadataProvider,
  val terminal: TerminalMetadataProvider<Path>,
  val tasks: TaskAPIClient,
) {
  fun fix(entry: HistoryEntry): Flow<String>? =
    if (entry.exitCode == 0) null
    else tasks.askAboutShell("terminal/fix-command", device, terminal, "command" to entry.command, "output" to entry.stderr.ifEmpty { entry.stdout }, "exitCode" to entry.exitCode)
}
