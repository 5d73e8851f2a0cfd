// Stand-in for the host's language-server client (no server runs here): the client of one server for its roots; its smart-mode problems are kept as the host's problem entities.
package fleet.workspace.lsp

import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.kernel.change
import fleet.kernel.shared
import fleet.plugins.smartMode.common.api.EmptyProblemData
import fleet.plugins.smartMode.common.api.SmartModeProblemId
import fleet.plugins.smartMode.common.api.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.api.createOrUpdateSmartModeProblemEntity
import fleet.plugins.smartMode.common.api.deleteSmartModeProblemEntity
import fleet.plugins.smartMode.common.api.withDescriptor
import fleet.plugins.smartMode.common.api.withTitle

/** [lifetime] lives as long as the client; [stderr] is what the server wrote to its standard error. */
class LspLanguageClient(val identifier: String, val roots: List<FileAddress>, val lifetime: Entity) {
  val stderr: StringBuffer = StringBuffer()

  /** What the server wrote to stderr since the last call. */
  fun consumeLatestStderrLines(): String = synchronized(stderr) { stderr.toString().also { stderr.setLength(0) } }

  /** The one smart-mode problem of this client, made or replaced. */
  suspend fun createSmartModeProblem(title: String, description: String, severity: SmartModeProblemSeverity) {
    change {
      shared {
        createOrUpdateSmartModeProblemEntity(SmartModeProblemId(identifier), null, severity, EmptyProblemData.withTitle(title).withDescriptor(description))
      }
    }
  }

  suspend fun deleteSmartModeProblems() {
    change { shared { deleteSmartModeProblemEntity(SmartModeProblemId(identifier), null) } }
  }
}
