// Stand-in for the AI code library's terminal features: asking a cloud task about a shell, with what the shell's providers tell; its answer is streamed as text.
package ai.grazie.code.features.terminal

import ai.grazie.api.gateway.client.api.TaskAPIClient
import ai.grazie.code.exec.model.DeviceMetadataProvider
import ai.grazie.code.exec.model.TerminalMetadataProvider
import ai.grazie.model.task.data.TaskStreamText
import ai.grazie.model.task.exec.TaskCall
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map

internal fun <Path> TaskAPIClient.askAboutShell(
  task: String,
  device: DeviceMetadataProvider,
  terminal: TerminalMetadataProvider<Path>,
  vararg parameters: Pair<String, Any?>,
): Flow<String> =
  execute(TaskCall.of(task, "os" to device.os().name, "architecture" to device.architecture().name, "shell" to terminal.shell(),
                      "currentDirectory" to terminal.current(), *parameters))
    .filterIsInstance<TaskStreamText>().map { it.content }
