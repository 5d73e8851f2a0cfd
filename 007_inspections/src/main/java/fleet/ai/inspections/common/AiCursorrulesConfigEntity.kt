package fleet.ai.inspections.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentEntity
import fleet.kernel.DurableEntityType

/** The document of a `.cursorrules` file of the workspace, shared with all clients. */
data class AiCursorrulesConfigEntity(override val eid: EID) : Entity {
  val document: DocumentEntity by documentAttr

  companion object : DurableEntityType<AiCursorrulesConfigEntity>(AiCursorrulesConfigEntity::class, ::AiCursorrulesConfigEntity) {
    /** UNIQUE, so the watcher finds the entity of a document it has seen. */
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.UNIQUE)
  }
}
