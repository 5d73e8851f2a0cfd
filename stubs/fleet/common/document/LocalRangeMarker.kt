// Stand-in for the host's document model: a marked range of a document (the stand-in's marker keeps its offsets as set;
// it does not follow later edits).
package fleet.common.document

import andel.text.TextRange
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.serialization.builtins.serializer

data class LocalRangeMarker(override val eid: EID) : Entity {
  val document: DocumentEntity by documentAttr
  val range: TextRange get() = TextRange(from, to)
  private val from: Long by fromAttr
  private val to: Long by toAttr

  companion object : EntityType<LocalRangeMarker>(LocalRangeMarker::class, ::LocalRangeMarker) {
    /** Deleting the document deletes its markers. */
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
    val fromAttr = requiredValue("from", Long.serializer())
    val toAttr = requiredValue("to", Long.serializer())
  }
}

/** Marks [from, to] of [document], in the change that is running. */
fun createRangeMarker(document: DocumentEntity, from: Long, to: Long): LocalRangeMarker =
  DB.current.changeScope().new(LocalRangeMarker) {
    it[LocalRangeMarker.documentAttr] = document
    it[LocalRangeMarker.fromAttr] = from
    it[LocalRangeMarker.toAttr] = to
  }
