// Stand-in for the host's document model: a document, an entity of the store.
package fleet.common.document

import andel.text.Text
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType

data class DocumentEntity(override val eid: EID) : Entity {
  val text: Text by textAttr

  companion object : DurableEntityType<DocumentEntity>(DocumentEntity::class, ::DocumentEntity) {
    val textAttr = requiredValue("text", Text.serializer())
  }
}
