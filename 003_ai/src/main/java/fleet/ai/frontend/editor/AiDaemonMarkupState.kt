/*
 * Holds one document's daemon highlight markups in a rhizomedb entity, together with a timestamp
 * and the document text stored beside them. Each property reads and writes the matching attribute
 * declared in the companion object.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentEntity
import fleet.protocol.code.daemon.DaemonApi
import kotlinx.serialization.builtins.serializer

class AiDaemonMarkupState(override val eid: EID) : Entity {
  companion object : EntityType<AiDaemonMarkupState>(AiDaemonMarkupState::class, ::AiDaemonMarkupState) {
    /**
     * UNIQUE lets each document be referenced by at most one markup state.
     */
    val DocumentAttr = requiredRef<DocumentEntity>("document", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val markedTimestampAttr = requiredValue("timestamp", Long.serializer())
    /**
     * Unlike the other attributes, this one is declared with no serializer.
     */
    val markupStateAttr = requiredTransient<List<DaemonApi.Highlight.Markup>>("markups")
    val DocumentTextAttr = requiredValue("documentText", String.serializer())
  }

  var document by DocumentAttr
  var markedTimestamp by markedTimestampAttr
  var markups by markupStateAttr
  var documentText by DocumentTextAttr
}
