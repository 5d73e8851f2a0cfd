// Stand-in for the host's language-server client: the setup of one server: its id, how its process starts, how its client is configured (kept; no server runs here).
package fleet.workspace.lsp.api

import fleet.api.ProjectRoot
import fleet.common.topology.Host

class LspServerSetup<C> {
  var id: String = ""
  var runSpec: (suspend LspRunBuilder.(Host, List<ProjectRoot>) -> Unit)? = null
  val client: LspClientSetup<C> = LspClientSetup()

  fun runLsp(body: suspend LspRunBuilder.(Host, List<ProjectRoot>) -> Unit) {
    runSpec = body
  }

  fun configureClient(body: LspClientSetup<C>.() -> Unit) {
    client.body()
  }
}

typealias LspServerConfigurator = LspServerSetup<fleet.workspace.lsp.LspLanguageClient>
