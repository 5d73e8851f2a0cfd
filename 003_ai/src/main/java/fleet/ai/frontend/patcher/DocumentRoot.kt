package fleet.ai.frontend.patcher

import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.DocumentEntity
import fleet.frontend.editor.EditorLayoutEntity

/**
 * A root of a document: the document entity that holds its text.
 */
internal class DocumentRoot(private val document: DocumentEntity) {
  /** The document, while it exists. */
  val documentEntity: DocumentEntity? get() = document.takeIfExists()

  /** The same, as a list of none or one. */
  fun documentEntity(): List<DocumentEntity> = listOfNotNull(documentEntity)
}

/** The roots of this document: a plain document is its own one root. */
internal fun DocumentEntity.eachDocumentRoot(): List<DocumentRoot> = listOf(DocumentRoot(this))

/** The editor layouts that show this document. */
internal fun DocumentEntity.findLayouts(): List<EditorLayoutEntity> = EditorLayoutEntity.all().filter { it.document == this }
