// Stand-in for the host's document model: keeps a document open while the entity that holds it lives.
package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType

data class DocumentRetainer(override val eid: EID) : Entity {
  val document: DocumentEntity by documentAttr

  companion object : DurableEntityType<DocumentRetainer>(DocumentRetainer::class, ::DocumentRetainer) {
    val documentAttr = requiredRef<DocumentEntity>("document")
  }
}

fun ChangeScope.DocumentRetainer(document: DocumentEntity): DocumentRetainer =
  new(DocumentRetainer) { it[DocumentRetainer.documentAttr] = document }
