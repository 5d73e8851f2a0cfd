/*
 * Wraps a chat command as an attachment whose texts come from the command itself. Only commands
 * carrying a prompt become context entries, reusing an existing entity with the same prompt text.
 * Every other command produces none.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.entity
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.AiChatCommandWithInlay
import fleet.ai.frontend.api.AiChatCommandWithPrompt
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.compose.theme.ThemeKey
import fleet.kernel.SharedChangeScope

class AiAttachmentCommand(val command: AiChatCommand) : AiAttachment {
  override val key: AiChatCommand = command
  override val popupIconKey: ThemeKey<String>? = null
  override val popupText = command.command
  /**
   * Only commands with an inlay can supply fold text; reading it for any other command throws.
   */
  override val foldText: String get() =
    when (command) {
      is AiChatCommandWithInlay -> command.inlayText
      else -> throw IllegalStateException("Should not be rendered as inlay")
    }
  override val grayText: String = command.displayName
  override val markdownLink: Nothing? = null
  override val tooltipText: String? get() = null

  /**
   * Non-prompt commands return null, so they add nothing to the chat context.
   */
  override fun SharedChangeScope.toContextEntry(): AiContextEntryEntity? = when (command) {
    is AiChatCommandWithPrompt -> AiCommandContextEntryEntity.PromptTextAttr.entity(command.promptText) ?: AiCommandContextEntryEntity.new {
      it[AiCommandContextEntryEntity.PromptTextAttr] = command.promptText
    }
    else -> null
  }

  override fun name(): String = command.command
}
