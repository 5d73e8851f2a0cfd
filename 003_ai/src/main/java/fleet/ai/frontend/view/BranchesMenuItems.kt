/*
 * Fills a produceState holder with menu items for branches that match the search text, building
 * them on a background dispatcher.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.ProduceStateScope
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.attachments.findBranches
import fleet.compose.theme.components.MenuItem
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProduceStateScope<List<MenuItem>>.branchesMenuItems(
    searchInputText: String,
    pluginScope: PluginScope,
    chat: AiChatEntity
) {
  // Lookup and conversion both run on Dispatchers.Default, and the state value is assigned only
  // once the whole list is ready.
  withContext(Dispatchers.Default) {
    val branches = findBranches(searchInputText)
    value = branches.toMenuItems(pluginScope, chat)
  }
}
