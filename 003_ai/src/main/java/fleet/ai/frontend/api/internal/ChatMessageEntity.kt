/*
 * Stores one chat message as a durable entity: a unique message UID, optional chunked content and
 * optional meta, with the message payload inherited from the payload component. rawContent renders
 * the payload as a markdown block chosen by message kind, and toString gives a short role tag.
 * Equality and hashing use only the entity id.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.Indexing
import fleet.ai.common.ext.jsonPrettyPrint
import fleet.kernel.DurableEntityType
import fleet.util.UID
import kotlinx.serialization.builtins.ListSerializer

class ChatMessageEntity(eid: Int) : ChatPayloadComponentEntity(eid), ChatMetaComponentEntity, ChatChunkedEntity {
    companion object : DurableEntityType<ChatMessageEntity>(ChatMessageEntity::class, 3, ::ChatMessageEntity, ChatPayloadComponentEntity, ChatMetaComponentEntity, ChatComponentEntity) {
        /**
         * Uses a unique index, so each UID belongs to at most one message entity.
         */
        val MessageUIDAttr: Required<UID> = requiredValue("messageUID", UID.serializer(), Indexing.UNIQUE)
        val ChunkedContentAttr: Optional<List<ChatMessageChunk>> = optionalValue("chunkedContent", ListSerializer(ChatMessageChunk.serializer()))
    }

    var messageUID by MessageUIDAttr
    override var chunkedContent by ChunkedContentAttr
    override var meta by ChatMetaComponentEntity.MetaAttr

    /**
     * Blank lines before and after keep several concatenated messages apart. For example, a
     * function call named read_file gets the heading "**FUN-READ_FILE:**".
     */
    override fun rawContent(citationForFunResponses: Boolean) = buildString {
        appendLine()
        when (val msg = message) {
            is AiChatTextMessage -> {
                appendLine("**${msg.role.name.uppercase()}:**")
                appendLine()
                // A null text content renders as "<empty>".
                appendLine(msg.content ?: "<empty>")
            }
            is AiChatFunctionCallMessage -> {
                appendLine("**FUN-${msg.functionName.uppercase()}:**")
                appendLine()
                appendLine("```json")
                // The call arguments are pretty-printed inside a json code fence.
                appendLine(msg.content.jsonPrettyPrint())
                appendLine("```")
            }
            is AiChatFunctionResponseMessage -> {
                appendLine("**FUN-RESPONSE-${msg.functionName.uppercase()}:**")
                appendLine()
                // With citation on, each result line gets a ">" prefix, so "a\nb" becomes
                // ">a\n>b".
                if (citationForFunResponses) {
                    // quote every line of the result as a markdown citation
                    appendLine(msg.result.lines().joinToString(separator = "\n") { ">$it" })
                }
                else appendLine(msg.result)
            }
            is AiChatTaskMessage -> {
                appendLine("**TASK-${msg.id}:**")
                appendLine()
                appendLine(msg.parameters.attributes)
            }
        }
        appendLine()
    }

    /**
     * Upper-cased role name, plus the function name for calls and responses, ending with a
     * newline.
     */
    override fun toString() = buildString {
        append(message.role.name.uppercase())

        val msg = message
        when (msg) {
            is AiChatFunctionCallMessage -> append("-${msg.functionName.uppercase()}")
            is AiChatFunctionResponseMessage -> append("-${msg.functionName.uppercase()}")
            else -> {}
        }
        appendLine()
    }

    /**
     * Compares only eid, so two instances of the same entity are equal whatever their attribute
     * values.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        return eid == (other as ChatMessageEntity).eid
    }

    override fun hashCode(): Int {
        return eid
    }
}
