// Stand-in for the host's editor actions: saving a document as the file [name] in a folder of its host; true where the file was written.
package fleet.frontend.editor.actions

import andel.text.charSequence
import fleet.api.FileAddress
import fleet.api.RpcResult
import fleet.common.document.DocumentEntity
import fleet.common.topology.Filesystem

suspend fun DocumentEntity.saveDocument(directory: FileAddress?, name: String): Boolean {
  val folder = directory ?: return false
  val fs = Filesystem.lookup(folder.hostId) ?: return false
  return fs.writeFile(folder.path.child(name), text.view().charSequence().toString().encodeToByteArray()) is RpcResult.Success
}
