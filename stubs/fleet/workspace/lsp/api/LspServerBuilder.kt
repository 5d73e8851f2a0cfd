// Stand-in for the host's language-server client: what a plug-in declares of a language server: its configurator, the files that mark its projects, and how it is set up.
package fleet.workspace.lsp.api

import fleet.common.fs.ConfiguratorId
import fleet.common.fs.Pattern
import kotlinx.coroutines.CoroutineScope

/** [C] is the type of the client that the server's message handlers get. */
class LspServerBuilder<C> {
  var configuratorId: ConfiguratorId? = null
  var label: String = ""
  var projectFilePatterns: List<Pattern> = emptyList()
  internal var setup: (LspServerSetup<C>.(CoroutineScope) -> Unit)? = null

  fun configure(body: LspServerSetup<C>.(CoroutineScope) -> Unit) {
    setup = body
  }
}
