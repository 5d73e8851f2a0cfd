// Stand-in for the host's document model: the language profile of an open document (its media type and language id).
package fleet.common.document

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.workspace.document.MediaType
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class DocumentCodeProfileEntity(override val eid: EID) : Entity {
  val document: DocumentEntity by documentAttr
  val mediaType: MediaType by mediaTypeAttr
  val languageId: String? by languageIdAttr

  companion object : DurableEntityType<DocumentCodeProfileEntity>(DocumentCodeProfileEntity::class, ::DocumentCodeProfileEntity) {
    /** One profile a document; it goes with the document. */
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val mediaTypeAttr = requiredValue("mediaType", MediaType.serializer(), Indexing.INDEXED)
    val languageIdAttr = optionalValue("languageId", String.serializer())
    val languageSourceAttr = optionalValue("languageSource", LanguageSource.serializer())
    val locationAttr = optionalTransient<fleet.api.workspace.DocumentLocation>("location")
  }
}
