// Stand-in for the spellchecker's shared model: the document of a project's dictionary file, shared with all clients.
package fleet.spellchecker.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentEntity
import fleet.kernel.DurableEntityType

data class ProjectDictionaryDocumentEntity(override val eid: EID) : Entity {
  companion object : DurableEntityType<ProjectDictionaryDocumentEntity>(ProjectDictionaryDocumentEntity::class, ::ProjectDictionaryDocumentEntity) {
    /** UNIQUE, so the watcher finds the entity of a document it has seen. */
    val document = requiredRef<DocumentEntity>("document", RefFlags.UNIQUE)
  }
}
