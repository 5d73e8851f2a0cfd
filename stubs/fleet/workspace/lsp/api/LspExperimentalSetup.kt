// Stand-in for the host's language-server client: a server's extras beyond the protocol: refactorings, run tasks and highlights from code lenses, settings that need a restart.
package fleet.workspace.lsp.api

import andel.text.Text
import fleet.api.HostId
import fleet.common.settings.SettingsKey
import fleet.protocol.code.daemon.DaemonApi.Highlight
import fleet.protocol.run.v2.RpcTask
import fleet.protocol.run.v2.TaskDescriptor
import kotlinx.serialization.json.Json
import org.eclipse.lsp4j.CodeLens
import org.eclipse.lsp4j.Position

class LspExperimentalSetup {
  var extractRefactoringConfiguration: ExtractRefactoringConfiguration? = null
  var getRunConfigsFromCodeLenses: ((Json, HostId, List<CodeLens>) -> Map<Position, Map<TaskDescriptor, RpcTask>>)? = null
  var codeLens2Highlight: (suspend (Long, Text, HostId, CodeLens) -> Highlight?)? = null
  var requireServerRestartOptions: Set<SettingsKey<*>> = emptySet()
  var linearizeWritesAndHighlighting: ((HostId) -> Boolean)? = null
}
