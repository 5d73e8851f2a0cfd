/*
 * Produces the context menu for one chat list entry, with a rename action and a delete action
 * drawn in the theme's dangerous text color.
 */
package fleet.ai.frontend.api.internal

import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.keys.ThemeKeys
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.ActionContext

/**
 * Each call returns the same two items, with item going to the rename handler and pluginScope to
 * the delete handler.
 */
internal fun chatItemMenuBuilder(
  item: StateCell<AiChatEntity?>,
  chat: AiChatEntity,
  pluginScope: PluginScope,
): ElnoviaContext.(ActionContext) -> List<MenuItem> = {
  listOf(
    MenuItem.Action(
      name = "Rename Chat…",
      onClick = SetRenamedItem(item, chat),
    ),
    MenuItem.Action(
      name = "Delete Chat…",
      textColor = ThemeKeys.textDangerous,
      onClick = ShowDeleteAction(pluginScope, chat),
    )
  )
}
