/*
 * Durable entity for an agent's chat message: agent data, optional chunked content and meta are
 * read and written through attribute delegates registered on its companion entity type. Whether
 * the message can be regenerated is decided by the stored agent data, and equality and hashing
 * rely on the entity id alone.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.EID
import fleet.ai.common.ChatMessageMeta
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.ListSerializer

class ChatAgentMessageEntity(eid: EID) : ChatComponentEntity(eid), ChatMetaComponentEntity, ChatChunkedEntity {

  companion object :
    DurableEntityType<ChatAgentMessageEntity>(ChatAgentMessageEntity::class,
                                              ::ChatAgentMessageEntity,
                                              arrayOf(ChatComponentEntity, ChatMetaComponentEntity)) {
    val AgentDataAttr: Required<AiAgentData> = requiredValue("agentData", AiAgentData.serializer())

    /**
     * When absent this reads as null, which the ChatChunkedEntity helpers treat as an empty list.
     */
    val ChunkedContentAttr: Optional<List<ChatMessageChunk>> =
      optionalValue("chunkedContent", ListSerializer(ChatMessageChunk.serializer()))

  }

  override var meta: ChatMessageMeta? by ChatMetaComponentEntity.MetaAttr

  override var chunkedContent by ChunkedContentAttr

  var data by AgentDataAttr

  override fun canRegenerate(): Boolean = data.canRegenerate

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as ChatAgentMessageEntity

    // Only eid is compared, so two instances wrapping the same entity are equal whatever their
    // attribute values.
    return eid == other.eid
  }

  override fun hashCode(): Int {
    return eid.hashCode()
  }
}
