// Stand-in for the host's diff view: the diff of two documents (the old one on the left), as the diff of their texts.
package fleet.diff.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentEntity
import fleet.diff.common.SideBySideDiff

data class DocumentDiffEntity(override val eid: EID) : Entity {
  val document: DocumentEntity by documentAttr
  val oldDocument: DocumentEntity by oldDocumentAttr
  val diff: SideBySideDiff by diffAttr

  /** The pair of fragments (old, new) at or around [offset] of the new document's text, or null. */
  fun queryByRightOffset(offset: Long): Pair<fleet.diff.common.DiffFragment, fleet.diff.common.DiffFragment>? =
    diff.queryByRightOffset(oldDocument.text, document.text, offset)

  companion object : EntityType<DocumentDiffEntity>(DocumentDiffEntity::class, ::DocumentDiffEntity) {
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE)
    val oldDocumentAttr = requiredRef<DocumentEntity>("oldDocument", RefFlags.CASCADE_DELETE)
    val diffAttr = requiredTransient<SideBySideDiff>("diff")
  }
}
