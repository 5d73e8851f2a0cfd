package fleet.ai.frontend.localHistory

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.kernel.DurableEntityType
import fleet.plugins.localHistory.frontend.GitHash

import kotlinx.serialization.builtins.serializer

/**
 * Marks a state after restoring an [AiEditSnapshot], to allow the user to undo the restoration
 */
class AiChatRestoreState(override val eid: EID) : Entity {
  /**
   * Provides a link to the snapshot the state restored
   */
  val snapshot: AiEditSnapshot by SnapshotAttr

  /**
   * The [AiChatEntity] where the user sent the restoration
   */
  val chat: AiChatEntity by ChatAttr

  /**
   * Marks the [GitHash] of the state right before the restoration,
   * so we can restore it to undo the restoration of the [snapshot]
   */
  val undoHash: GitHash by UndoHashAttr

  /**
   * Date when the restoration was applied
   */
  val createdAt: Long by CreatedAtAttr

  companion object : DurableEntityType<AiChatRestoreState>(AiChatRestoreState::class, ::AiChatRestoreState) {
    /**
     * Unique, so each snapshot has at most one restore state. The stored attribute name is
     * "editSnapshot", not "snapshot".
     */
    val SnapshotAttr = requiredRef<AiEditSnapshot>("editSnapshot", RefFlags.UNIQUE)
    /**
     * Unique, so a chat holds one restore state at a time. Deleting the chat deletes this state.
     */
    val ChatAttr = requiredRef<AiChatEntity>("chat", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    /**
     * Indexed so restore states can be looked up by their undo hash.
     */
    val UndoHashAttr = requiredValue("undoHash", GitHash.serializer(), Indexing.INDEXED)
    val CreatedAtAttr = requiredValue("createdAt", Long.serializer())
  }
}
