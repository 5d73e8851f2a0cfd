// Stand-in for the host's language-server client: how the client of a server is configured: its options, folders, capabilities, documents, handlers (kept as given).
package fleet.workspace.lsp.api

import fleet.api.FileAddress
import fleet.api.workspace.document.MediaType
import fleet.workspace.lsp.ReportingOptions
import org.eclipse.lsp4j.ClientCapabilities

/** [C] is the type of the client that [messageHandlers] get. */
class LspClientSetup<C> {
  var initializationOptions: ((List<FileAddress>) -> Any?)? = null
  var workspaceFolders: ((List<FileAddress>) -> List<FileAddress>)? = null
  var capabilities: (ClientCapabilities.() -> Unit)? = null
  var documentSelector: ((FileAddress, MediaType) -> ReportingOptions?)? = null
  var elementInfoMiddleware: LspElementInfoMiddleware? = null
  var messageHandlers: List<(C) -> Any> = emptyList()
  val experimentalSetup: LspExperimentalSetup = LspExperimentalSetup()

  fun clientCapabilities(body: ClientCapabilities.() -> Unit) {
    capabilities = body
  }

  fun experimental(body: LspExperimentalSetup.() -> Unit) {
    experimentalSetup.body()
  }
}

typealias LspClientConfigurator = LspClientSetup<fleet.workspace.lsp.LspLanguageClient>
