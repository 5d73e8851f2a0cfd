package fleet.ai.frontend.localHistory

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.RefFlags

import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.kernel.DurableEntityType
import fleet.plugins.localHistory.frontend.LocalHistoryCommitMarker

import kotlinx.serialization.builtins.serializer

/**
 * [LocalHistoryCommitMarker] provides a way for users to restore the status of the code to a previous state.
 * In this case, contains all the files that were edited by AI.
 *
 * Relates AI threads with Local History commits.
 */
class AiEditSnapshot(override val eid: EID) : LocalHistoryCommitMarker {
  /**
   * Returns the [ChatComponentEntity] that the snapshot covers, meaning
   * that the diff contains all the changes made by AI until this component
   */
  val targetMessage: ChatComponentEntity by TargetMessageEntityAttr

  /**
   * Date when the snapshot was built
   */
  val createdAt: Long by CreatedAtAttr

  /**
   * Passes LocalHistoryCommitMarker as a parent type, matching the interface this class
   * implements.
   */
  companion object : DurableEntityType<AiEditSnapshot>(AiEditSnapshot::class, ::AiEditSnapshot, LocalHistoryCommitMarker) {
    /**
     * Unique, so each message anchors at most one snapshot. Deleting the message deletes the
     * snapshot. The stored name is "latestCoveredMessage".
     */
    val TargetMessageEntityAttr = requiredRef<ChatComponentEntity>("latestCoveredMessage", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val CreatedAtAttr = requiredValue("createdAt", Long.serializer())
  }
}
