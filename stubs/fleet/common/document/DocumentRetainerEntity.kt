// Stand-in for the host's document model: an entity that keeps a document open while it lives.
package fleet.common.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.get

interface DocumentRetainerEntity : Entity {
  val document: DocumentEntity get() = this[documentAttr]

  companion object : Mixin<DocumentRetainerEntity>(DocumentRetainerEntity::class) {
    val documentAttr = requiredRef<DocumentEntity>("retainedDocument")
  }
}
