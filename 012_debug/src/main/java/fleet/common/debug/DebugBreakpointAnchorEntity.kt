/*
 * Records where a debug breakpoint sits in a document, as a durable entity that links the
 * breakpoint to its document, a document retainer and a shared offset anchor. The required
 * references are set together when the entity is created, and the retainer, anchor and breakpoint
 * references carry cascade-delete flags. The breakpoint reference is also unique, so one
 * breakpoint is tied to at most one anchor entity.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.entities

import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentRetainer
import fleet.common.document.SharedAnchor
import fleet.kernel.DurableEntityType

data class DebugBreakpointAnchorEntity(override val eid: EID) : Entity {
  val document: DocumentEntity by DocumentAttr

  val offsetAnchor: SharedAnchor by OffsetAnchorAttr

  val debugBreakpointEntity: DebugBreakpointEntity by DebugBreakpointEntityAttr

  companion object : DurableEntityType<DebugBreakpointAnchorEntity>(DebugBreakpointAnchorEntity::class, ::DebugBreakpointAnchorEntity) {

    internal val DocumentAttr = requiredRef<DocumentEntity>("document")
    /**
     * Has no delegated property on the entity, so it can only be read or set through this
     * attribute.
     */
    internal val DocumentRetainerAttr = requiredRef<DocumentRetainer>("documentRetainer", RefFlags.CASCADE_DELETE)
    internal val OffsetAnchorAttr = requiredRef<SharedAnchor>("offsetAnchor", RefFlags.CASCADE_DELETE)
    internal val DebugBreakpointEntityAttr = requiredRef<DebugBreakpointEntity>("debugBreakpointEntity",
                                                                                RefFlags.CASCADE_DELETE,
                                                                                RefFlags.UNIQUE)

    /**
     * Queries the reverse index of the document reference and returns every anchor that points at
     * the given document. The result is empty when there are none.
     */
    fun byDocument(document: DocumentEntity): Set<DebugBreakpointAnchorEntity> = DocumentAttr.entities(document)
  }
}
