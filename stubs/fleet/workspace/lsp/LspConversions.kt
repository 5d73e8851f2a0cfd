// Stand-in for the host's language-server client: converting LSP positions, locations and file URIs to the host's.
package fleet.workspace.lsp

import andel.text.Text
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Location
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.SourcePosition
import java.io.File
import java.net.URI
import org.eclipse.lsp4j.Position

/** The offset in [text] of this line and column. */
fun Position.toOffset(text: Text): Long {
  val lineStart = text.asString().split('\n').take(line).sumOf { it.length + 1 }
  return (lineStart + character).toLong()
}

/** The file of a file URI, on [hostId]. */
fun uriToFileAddress(uri: String, hostId: HostId): FileAddress =
  FileAddress(hostId, ProtocolPath.of(File(URI(uri)).path, Os.local()))

/** Where this LSP location starts in its file and the text of its line there; null where the file can't be read. */
fun org.eclipse.lsp4j.Location.toSourceLocationAndPreview(hostId: HostId): Pair<Location, String>? {
  val file = runCatching { File(URI(uri)) }.getOrNull()?.takeIf { it.isFile } ?: return null
  val text = Text.fromString(file.readText())
  val offset = range.start.toOffset(text).toInt()
  val preview = text.asString().split('\n').getOrElse(range.start.line) { "" }.trim()
  return SourcePosition(uriToFileAddress(uri, hostId), offset) to preview
}
