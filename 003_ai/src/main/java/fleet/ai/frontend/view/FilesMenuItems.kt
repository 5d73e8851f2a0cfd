/*
 * Fills a produceState holder with menu items for file attachments matched by the search text,
 * built on Dispatchers.Default.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.ProduceStateScope
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.attachments.findFilesAttachments
import fleet.compose.theme.components.MenuItem
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProduceStateScope<List<MenuItem>>.filesMenuItems(
    searchInputText: String,
    pluginScope: PluginScope,
    chat: AiChatEntity
) {
  withContext(Dispatchers.Default) {
    // Unlike the branch and commit lookups, this call also passes the literal 4 along with the
    // search text.
    val files = findFilesAttachments(searchInputText, 4)
    value = files.toMenuItems(pluginScope, chat)
  }
}
