// Stand-in for the host's reworked language-server client (no server runs here): the client of one server for its roots, living in its scope.
package fleet.workspace.relsp

import fleet.api.FileAddress
import kotlinx.coroutines.CoroutineScope

class LspLanguageClient(val config: Config, val roots: List<FileAddress>, val scope: CoroutineScope) {
  data class Config(val identifier: String)

  /** The server's connection: what it wrote to its standard error. */
  class Connection {
    val stderr: StringBuffer = StringBuffer()

    /** What the server wrote to stderr since the last call. */
    fun consumeLatestStderrLines(): String = synchronized(stderr) { stderr.toString().also { stderr.setLength(0) } }
  }

  val connection: Connection = Connection()
}
