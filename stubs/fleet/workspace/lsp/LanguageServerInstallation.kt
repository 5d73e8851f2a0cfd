// Stand-in for the host's language-server client: where a language server that a plug-in ships is put on a host (a folder of this machine's temporary files).
package fleet.workspace.lsp

import fleet.api.ProtocolPath
import fleet.common.topology.Filesystem
import java.io.File

fun Filesystem.languageServerInstallationPath(name: String): ProtocolPath =
  ProtocolPath.of(File(System.getProperty("java.io.tmpdir"), "language-servers/$name").path, fleet.api.Os.local())
