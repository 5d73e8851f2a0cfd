// Stand-in for the host's frontend documents: editing a document's text in a change, and writing it to its file.
package fleet.frontend.document

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.OpenMode
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.topology.Filesystem

fun <T> mutate(document: DocumentEntity, changeScope: ChangeScope, f: MutableDocument.() -> T): T = MutableDocument(document, changeScope).f()

/** Writes the document's text to [file] as it is, without reformatting; [mode] and [force] change nothing here. */
suspend fun plainSaveFile(document: DocumentEntity, file: DocumentFileEntity, mode: OpenMode, force: Boolean) {
  val fs = Filesystem.lookup(file.fileAddress.hostId) ?: error("no host ${file.fileAddress.hostId}")
  fs.writeFile(file.fileAddress.path, document.text.toString().toByteArray())
}

/** The same, called on the document. */
@JvmName("mutateDocument")
fun <T> DocumentEntity.mutate(changeScope: ChangeScope, f: MutableDocument.() -> T): T = mutate(this, changeScope, f)

/** The same, in the change that is running. */
@JvmName("mutateDocumentInChange")
fun <T> DocumentEntity.mutate(f: MutableDocument.() -> T): T = mutate(this, com.jetbrains.rhizomedb.DB.current.changeScope(), f)
