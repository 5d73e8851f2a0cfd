// Stand-in for the host's document model: an entity that belongs to a document (a markup, a highlighter ...).
package fleet.common.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.get

interface DocumentComponentEntity : Entity {
  val document: DocumentEntity get() = this[documentAttr]

  companion object : Mixin<DocumentComponentEntity>(DocumentComponentEntity::class) {
    /** Deleting the document deletes its components. */
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
  }
}
