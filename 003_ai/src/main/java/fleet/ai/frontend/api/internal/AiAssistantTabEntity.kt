/*
 * Declares the store entity behind an AI assistant tab: a chat reference, channels that send and
 * receive AiChatCommand, the running request, granted access, history length and an input editor.
 * Transient attributes hold in-memory objects such as the channels and the Deferred rather than
 * references. View state lives outside the store in a companion map keyed by eid, which state
 * reads and changeState writes.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.ai.frontend.api.AccessType
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.emptyState
import fleet.ai.frontend.view.AiAssistantTabState
import fleet.common.document.EditorEntity
import fleet.navigation.frontend.api.AiChatType

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

import elnovia.ElnoviaContext

data class AiAssistantTabEntity(override val eid: EID) : Entity {
  val chat: AiChatEntity by Chat
  val chatType: AiChatType by ChatType
  val sendChannel: SendChannel<AiChatCommand> by SendChannel
  val receiveChannel: ReceiveChannel<AiChatCommand> by ReceiveChannel
  val currentRequest: Deferred<Result<*>>? by CurrentRequest
  val historyLength: Int by HistoryLength
  val inputEditor: EditorEntity by InputEditor
  var grantedAccess: List<AccessType> by GrantedAccess

  /** The tab's view state; a tab never changed shows the defaults. */
  val state: AiAssistantTabState get() = tabStates[eid] ?: AiAssistantTabState.defaults()

  fun changeState(newState: AiAssistantTabState) {
    tabStates[eid] = newState
  }

  @Composable
  fun ElnoviaContext.getChatInputHint(): String {
    // A hint from customSend() comes first; when that gives null, or a null hint, the hint comes
    // from the chat type's empty state, rendered with this context.
    return this@AiAssistantTabEntity.customSend()?.inputHint ?: chatType.emptyState.inputHint(this)
  }

  /**
   * Uses EntityType rather than the DurableEntityType of the shared tab, which suits the channel
   * and request attributes it holds.
   */
  companion object : EntityType<AiAssistantTabEntity>(AiAssistantTabEntity::class, ::AiAssistantTabEntity) {
    val Chat: Required<AiChatEntity> = requiredRef("chat", RefFlags.CASCADE_DELETE_BY)
    val ChatType: Required<AiChatType> = requiredTransient("chatType")
    val SendChannel: Required<SendChannel<AiChatCommand>> = requiredTransient("sendChannel")
    val ReceiveChannel: Required<ReceiveChannel<AiChatCommand>> = requiredTransient("receiveChannel")
    val CurrentRequest: Optional<Deferred<Result<*>>> = optionalTransient("currentRequest")
    val GrantedAccess: Required<List<AccessType>> = requiredTransient("grantedAccess")
    val HistoryLength: Required<Int> = requiredTransient("historyLength")
    /**
     * The editor is tied both ways, so deleting the tab or the editor deletes the other, and
     * UNIQUE keeps one editor from serving two tabs.
     */
    val InputEditor: Required<EditorEntity> = requiredRef("inputEditor", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)

    /** The view states of the tabs, by tab; they are not kept in the store, as only the view reads them. */
    private val tabStates = java.util.concurrent.ConcurrentHashMap<EID, AiAssistantTabState>()
  }
}
