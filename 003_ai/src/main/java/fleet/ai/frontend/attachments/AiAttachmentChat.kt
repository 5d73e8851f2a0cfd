/*
 * Wraps an AI chat as an attachment. Its name, date text and markdown link are copied at
 * construction, and a durable reference to the chat is kept. Turning it into a context entry
 * resolves that reference, then reuses the entry pointing at the chat or creates one.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.entity
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.compose.theme.ThemeKey
import fleet.frontend.icons.IconKeys
import fleet.kernel.DurableRef
import fleet.kernel.SharedChangeScope
import fleet.kernel.ref

class AiAttachmentChat(aiChatEntity: AiChatEntity) : AiAttachment {
  /**
   * This reference lets the chat be resolved later inside a change scope. If it no longer
   * resolves, no context entry is produced.
   */
  private val durableRef: DurableRef<AiChatEntity> = aiChatEntity.ref()

  override val popupText: String = aiChatEntity.name.value
  override val popupIconKey: ThemeKey<String> = IconKeys.Air.chat
  override val foldText: String = aiChatEntity.name.value
  override val tooltipText: String = ""
  override val markdownLink: String = InlineLinkInfo.encodeChat(aiChatEntity)
  override val grayText: String = aiChatEntity.date.toDateString()
  override val key: Any = aiChatEntity.ref()

  override fun name(): String = popupText

  override fun SharedChangeScope.toContextEntry(): AiContextEntryEntity? {
    val chat = durableRef.derefOrNull() ?: return null
    // Looking up by the chat attribute first keeps a single entry per chat.
    return entity(AiChatRefContextEntryEntity.AiChatAttr, chat) ?: new(AiChatRefContextEntryEntity) {
      it.set(AiChatRefContextEntryEntity.AiChatAttr, chat)
    }
  }
}
