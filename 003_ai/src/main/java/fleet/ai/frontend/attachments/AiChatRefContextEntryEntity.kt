/*
 * Turns a stored reference to another AI chat into prompt context. The referenced chat's messages
 * are flattened into role-prefixed lines and appended under a heading that links to that chat.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.RefFlags
import fleet.ai.common.contextForDescribedContent
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.api.internal.content
import fleet.ai.frontend.api.internal.history
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.kernel.DurableEntityType

data class AiChatRefContextEntryEntity(override val eid: EID) : AiContextEntryEntity(eid) {
  val chat: AiChatEntity by AiChatAttr
  override suspend fun context(availableTokens: Int): String {
    val chatMarkdown = InlineLinkInfo.encodeChat(chat)
    // Each message becomes one line such as "USER: hi", using the role enum's name; a chat with no
    // messages yields an empty history string.
    val history = chat.history().joinToString("\n") { "${it.role.name}: ${it.content}" }
    return buildString {
      contextForDescribedContent("Chat history for $chatMarkdown", history)
    }
  }

  override fun presentationName(): String = "Chat ${chat.name.value} by ${chat.date.toDateString()}"


  companion object : DurableEntityType<AiChatRefContextEntryEntity>(AiChatRefContextEntryEntity::class, 1, ::AiChatRefContextEntryEntity) {
    /**
     * Deleting the referenced chat also deletes this entry, and UNIQUE lets at most one entry
     * point at a given chat.
     */
    val AiChatAttr = requiredRef<AiChatEntity>("aiChat", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
  }
}
