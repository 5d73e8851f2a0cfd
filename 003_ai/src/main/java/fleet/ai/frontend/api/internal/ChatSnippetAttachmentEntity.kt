/*
 * Describes a chat component that links a snippet attachment value to a snippet entity, with an
 * optional icon key. Its companion declares the stored attributes, and the properties read and
 * write through them. Equality and hashing use only the entity id.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.EID

import fleet.ai.common.AiChatSnippetAttach
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

class ChatSnippetAttachmentEntity(eid: EID) : ChatComponentEntity(eid) {
  companion object : DurableEntityType<ChatSnippetAttachmentEntity>(ChatSnippetAttachmentEntity::class, ::ChatSnippetAttachmentEntity, ChatComponentEntity) {
    val AttachmentAttr = requiredValue("attachment", AiChatSnippetAttach.serializer())

    val SnippetAttr = requiredRef<AiChatSnippetEntity>("snippet")

    val IconKeyAttr = optionalValue("iconKey", String.serializer())
  }

  var attachment: AiChatSnippetAttach by ChatSnippetAttachmentEntity.AttachmentAttr

  var snippet: AiChatSnippetEntity by ChatSnippetAttachmentEntity.SnippetAttr

  var iconKey: String? by ChatSnippetAttachmentEntity.IconKeyAttr

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // The classes must match exactly, so a subclass instance with the same id is not equal.
    if (other != null && javaClass == other.javaClass) {
      return eid == (other as ChatSnippetAttachmentEntity).eid
    }
    return false
  }

  override fun hashCode(): Int = eid.hashCode()
}
