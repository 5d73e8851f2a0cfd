/*
 * Turns each index of `chats` into a `ListItem` keyed by the chat's eid, carrying its name and
 * history as the tag. The row's children show either a rename editor or the normal chat view. The
 * choice rests on the shared `renamedItem` cell, which holds one chat, so at most one row is in
 * rename mode at a time.
 */
package fleet.ai.frontend.api.internal

import fleet.kernel.plugins.PluginScope
import elnovia.ClosureContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.components.list.ListItem

internal class ChatListItemFactory(private val chats: List<AiChatEntity>,
                                   private val renamedItem: StateCell<AiChatEntity?>,
                                   private val pluginScope: PluginScope,
                                   private val entity: AiAssistantTabEntity) : (ClosureContext, Int) -> ListItem<AiChatEntity> {
  override fun invoke(context: ClosureContext, idx: Int): ListItem<AiChatEntity> {
    // `idx` must be within `chats`, otherwise this throws `IndexOutOfBoundsException`.
    val chat = chats[idx]
    return ListItem(
      id = chat.eid,
      value = chat,
      tag = chat.name.value + " " + chat.history(),
      children = { opts ->
        // The renaming flag mirrors whether this chat is the one being renamed; writes go back to renamedItem.
        val isRenaming = state({
          renamedItem.read() == chat
        }) { update ->
          val renaming = update(renamedItem.read() == chat)
          if (renaming) {
            renamedItem.update { chat }
          }
          else {
            renamedItem.update { null }
          }
        }
        if (isRenaming.read()) {
          chatItemRenameView(pluginScope, chat, isRenaming)
        }
        else {
          // The last argument flags the chat currently shown in this tab.
          chatItemView(pluginScope, chat, opts, renamedItem, entity.chat == chat)
        }
      }
    )
  }
}
