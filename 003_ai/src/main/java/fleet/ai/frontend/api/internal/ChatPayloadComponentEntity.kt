/*
 * Abstract base that adds a required message attribute, serialized with AiChatMessageSerializer. A
 * component counts as a user message only when its payload is an AiChatUserMessage, and only those
 * can be regenerated.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.Mixin

abstract class ChatPayloadComponentEntity(eid: Int) : ChatComponentEntity(eid) {
    companion object: Mixin<ChatPayloadComponentEntity>(ChatPayloadComponentEntity::class, ChatComponentEntity) {
        val MessageAttr: Required<AiChatMessage> = requiredValue("message", AiChatMessageSerializer())
    }

    var message by MessageAttr

    override fun isUserMsg(): Boolean = message is AiChatUserMessage

    override fun canRegenerate(): Boolean = isUserMsg()
}
