// Stand-in for the host's navigation: opening a file as a text document (its text read now, empty where it is not yet written), reusing the document of a file that is open.
package fleet.frontend.navigation

import andel.text.Text
import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.api.exists
import fleet.api.readFileAndUnwrap
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.topology.Filesystem
import fleet.kernel.change

suspend fun <T> FileAddress.openTextDocument(body: suspend (DocumentEntity) -> T): T {
  val address = this
  val fs = Filesystem.lookup(hostId) ?: error("no host $hostId")
  // A file not yet written (one a patch creates) opens as an empty document.
  val text = if (fs.exists(path)) fs.readFileAndUnwrap(path).toString(Charsets.UTF_8) else ""
  val document = change {
    val file = DocumentFileEntity.fileAddressAttr.entity(address) ?: new(DocumentFileEntity) { it[DocumentFileEntity.fileAddressAttr] = address }
    val open = entities(DocumentEntity.documentFileAttr, file).firstOrNull()
    (open ?: new(DocumentEntity) { it[DocumentEntity.documentFileAttr] = file })
      .also { if (open == null) it[DocumentEntity.textAttr] = Text.fromString(text) }
  }
  return body(document)
}
