// Stand-in for the host's document model: a document, an entity of the store; the file it was opened from, its media type, whether it may be edited.
package fleet.common.document

import andel.text.Text
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.get
import fleet.api.workspace.document.MediaType
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class DocumentEntity(override val eid: EID) : Entity {
  val text: Text by textAttr
  val writable: Boolean by writableAttr

  /** Whether the document is shared with other clients of the workspace. */
  val isShared: Boolean by sharedAttr

  /** The log of the document's edits. */
  val editLogEntity: EditLogEntity get() = EditLogEntity(editLog)

  /** The name of the document's file; a document of no file is "untitled". */
  val name: String get() = this[documentFileAttr]?.fileAddress?.path?.name ?: "untitled"

  companion object : DurableEntityType<DocumentEntity>(DocumentEntity::class, ::DocumentEntity) {
    val textAttr = requiredValue("text", Text.serializer())
    val documentFileAttr = optionalRef<DocumentFileEntity>("documentFile")
    val mediaTypeAttr = optionalValue("mediaType", MediaType.serializer())
    val writableAttr = requiredValue("writable", Boolean.serializer(), defaultValue = { true })
    val sharedAttr = requiredValue("shared", Boolean.serializer(), defaultValue = { false })
  }
}
