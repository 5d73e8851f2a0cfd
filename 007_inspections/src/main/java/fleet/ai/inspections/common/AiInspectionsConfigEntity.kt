package fleet.ai.inspections.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentEntity
import fleet.kernel.DurableEntityType

/** The document of the workspace's `.fleet/ai_inspections.json`, shared with all clients. */
data class AiInspectionsConfigEntity(override val eid: EID) : Entity {
  val document: DocumentEntity by documentAttr

  companion object : DurableEntityType<AiInspectionsConfigEntity>(AiInspectionsConfigEntity::class, ::AiInspectionsConfigEntity) {
    /** UNIQUE, so the watcher finds the entity of a document it has seen. */
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.UNIQUE)
  }
}
