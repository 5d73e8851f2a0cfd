/*
 * Declares a chat component that holds one required text attribute and also returns it as raw
 * content. Equality rests on the entity id.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.EID

import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

class ChatTextWidgetEntity(eid: EID) : ChatComponentEntity(eid) {
  companion object : DurableEntityType<ChatTextWidgetEntity>(ChatTextWidgetEntity::class, ::ChatTextWidgetEntity, ChatComponentEntity) {
    val ContentAttr = requiredValue("content", String.serializer())
  }

  var content: String by ChatTextWidgetEntity.ContentAttr

  /**
   * The citation flag is ignored, so the stored text comes back unchanged either way.
   */
  override fun rawContent(citationForFunResponses: Boolean): String = content

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    other as ChatTextWidgetEntity
    return eid == other.eid
  }

  override fun hashCode(): Int = eid.hashCode()
}
