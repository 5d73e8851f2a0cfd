/*
 * Declares a database entity that attaches one transient feedback value to a chat send and is
 * removed along with that chat send.
 */
package fleet.ai.frontend.feedback

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.ai.frontend.api.internal.AiChatSendEntity

data class AiChatFeedbackEntity(override val eid: EID) : Entity {
  val chatSend: AiChatSendEntity by ChatSendAttr

  var feedback: Feedback by FeedbackAttr

  companion object : EntityType<AiChatFeedbackEntity>(AiChatFeedbackEntity::class, ::AiChatFeedbackEntity) {
    /**
     * Stored under the attribute name "chatTab"; UNIQUE permits at most one feedback entity per
     * chat send.
     */
    val ChatSendAttr = requiredRef<AiChatSendEntity>("chatTab", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)

    val FeedbackAttr = requiredTransient<Feedback>("feedback")
  }
}
