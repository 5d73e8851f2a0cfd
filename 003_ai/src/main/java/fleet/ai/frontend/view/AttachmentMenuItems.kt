package fleet.ai.frontend.view

import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.attachments.AiAttachment
import fleet.compose.theme.components.MenuItem
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch

/**
 * One menu entry per attachment, in the list's order: its popup text and icon; choosing it adds the
 * attachment to the chat's context.
 */
internal fun List<AiAttachment>.toMenuItems(pluginScope: PluginScope, chat: AiChatEntity): List<MenuItem> =
  map { attachment ->
    MenuItem.Action(
      text = attachment.popupText,
      icon = attachment.popupIconKey,
      onAction = { pluginScope.launch { addAttachmentToContext(attachment, chat) } },
    )
  }
