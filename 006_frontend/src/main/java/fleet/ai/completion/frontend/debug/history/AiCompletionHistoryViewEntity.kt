/*
 * Defines a database entity for an AI completion history view. It holds a transient map of
 * execution metadata keyed by UID and four required editor references. Each property reads through
 * a companion attribute.
 */
package fleet.ai.completion.frontend.debug.history

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.EditorEntity
import fleet.util.UID

import kotlinx.collections.immutable.PersistentMap

internal data class AiCompletionHistoryViewEntity(override val eid: EID) : Entity {
  val history: PersistentMap<UID, AiCompletionExecutionMetadata> by HistoryAttr
  val requestEditor: EditorEntity by RequestEditorAttr
  val prefixEditor: EditorEntity by PrefixEditorAttr
  val suffixEditor: EditorEntity by SuffixEditorAttr
  val contextEditor: EditorEntity by ContextEditorAttr

  companion object : EntityType<AiCompletionHistoryViewEntity>(AiCompletionHistoryViewEntity::class, ::AiCompletionHistoryViewEntity) {
    val HistoryAttr = requiredTransient<PersistentMap<UID, AiCompletionExecutionMetadata>>("history")
    /**
     * The two cascade flags tie deletion both ways: deleting the view deletes this editor, and
     * deleting the editor deletes the view. The same flags apply to all four editor refs.
     */
    val RequestEditorAttr = requiredRef<EditorEntity>("requestEditor", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
    val PrefixEditorAttr = requiredRef<EditorEntity>("prefixEditor", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
    val SuffixEditorAttr = requiredRef<EditorEntity>("suffixEditor", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
    val ContextEditorAttr = requiredRef<EditorEntity>("contextEditor", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
  }
}
