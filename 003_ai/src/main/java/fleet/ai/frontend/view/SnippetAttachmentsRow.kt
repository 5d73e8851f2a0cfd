/*
 * Fills a flow row with one box per attached snippet, in list order, and renders each snippet in
 * its box with renderCodeSnippetSimple.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.internal.ChatSnippetAttachmentEntity
import fleet.kernel.plugins.PluginScope

internal class SnippetAttachmentsRow(
  private val attachedSnippets: List<ChatSnippetAttachmentEntity>,
  private val pluginScope: PluginScope,
) : (FlowRowScope) -> Unit {
  override fun invoke(flowRowScope: FlowRowScope) {
    for (snippet in attachedSnippets) {
      // End and bottom padding of 4 dp spaces items apart within a line and between wrapped lines.
      // An empty list adds nothing to the row.
      flowRowScope.Box(Modifier.padding(end = 4.dp, bottom = 4.dp)) {
        renderCodeSnippetSimple(pluginScope,  snippet)
      }
    }
  }
}
