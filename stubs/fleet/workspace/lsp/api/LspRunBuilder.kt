// Stand-in for the host's language-server client: how a server's process starts: a given executable or a downloaded one, and its environment.
package fleet.workspace.lsp.api

import fleet.api.ProtocolPath

class LspRunBuilder {
  class Executable {
    var command: ProtocolPath? = null
    var args: List<String> = emptyList()
  }

  class Download {
    var source: LspDownloadSource? = null
    var execName: String = ""
  }

  class Options {
    var env: Map<String, String> = emptyMap()
  }

  var executableSpec: Executable? = null
  var downloadSpec: Download? = null
  val optionsSpec: Options = Options()

  suspend fun executable(body: suspend Executable.() -> Unit) {
    executableSpec = Executable().also { it.body() }
  }

  suspend fun download(body: suspend Download.() -> Unit) {
    downloadSpec = Download().also { it.body() }
  }

  suspend fun options(body: suspend Options.() -> Unit) {
    optionsSpec.body()
  }
}
