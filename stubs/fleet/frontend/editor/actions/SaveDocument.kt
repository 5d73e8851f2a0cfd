// Stand-in for the host's editor actions: saving a document as the file [name] in a folder of its host; true where the file was written.
package fleet.frontend.editor.actions

import andel.text.charSequence
import fleet.api.FileAddress
import fleet.api.RpcResult
import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress
import fleet.common.topology.Filesystem

suspend fun DocumentEntity.saveDocument(directory: FileAddress?, name: String): Boolean {
  val folder = directory ?: return false
  val fs = Filesystem.lookup(folder.hostId) ?: return false
  return fs.writeFile(folder.path.child(name), text.view().charSequence().toString().encodeToByteArray()) is RpcResult.Success
}

/** Saves the document into the file it is open from; false where it has none or the file can't be written. */
suspend fun DocumentEntity.saveDocument(): Boolean {
  val file = locationFileAddress ?: return false
  val folder = file.path.parent() ?: return false
  return saveDocument(file.copy(path = folder), file.path.name)
}

/** The same, the document given. */
@JvmName("saveDocumentOf")
suspend fun saveDocument(document: DocumentEntity): Boolean = document.saveDocument()
