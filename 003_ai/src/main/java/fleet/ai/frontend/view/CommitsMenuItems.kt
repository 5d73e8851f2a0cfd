/*
 * Fills a produceState holder with menu items for commits found from the search text, built on a
 * background dispatcher.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.ProduceStateScope
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.attachments.findCommits
import fleet.compose.theme.components.MenuItem
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProduceStateScope<List<MenuItem>>.commitsMenuItems(
    searchInputText: String,
    pluginScope: PluginScope,
    chat: AiChatEntity
) {
  // The state value stays unchanged until both the commit lookup and the item conversion have
  // finished on Dispatchers.Default.
  withContext(Dispatchers.Default) {
    val commits = findCommits(searchInputText)
    value = commits.toMenuItems(pluginScope, chat)
  }
}
