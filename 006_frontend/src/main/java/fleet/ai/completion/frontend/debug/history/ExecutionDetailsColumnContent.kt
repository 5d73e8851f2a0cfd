/*
 * Builds the details column for one completion execution. Without a request it shows only a
 * notice. Otherwise it shows a header row with the dump toggle and copy button, then the
 * elapsed-time row, an 8 dp gap and the request body. The showRawRequest cell, which the header
 * toggle sets, decides whether the body is the raw dump editor or the tree.
 */
package fleet.ai.completion.frontend.debug.history

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.ui.editor.defaultSimpleEditorViewSettings
import fleet.frontend.ui.editor.editorEntityView
import fleet.kernel.plugins.PluginScope
import elnovia.StateCell
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeView
import elnovia.windowManagement.api.WindowManager

internal fun ColumnScope.ExecutionDetailsColumnContent(
  metadata: AiCompletionExecutionMetadata,
  showRawRequest: StateCell<Boolean>,
  pluginScope: PluginScope,
  windowManager: WindowManager,
  entity: AiCompletionHistoryViewEntity,
  model: TreeModel<Any>,
) {
  val request = metadata.call.requestOrNull
  if (request == null) {
    UiText("Request wasn't performed", style = TextStyleKeys.defaultSemiBold)
    // Returning here leaves out the header, time row and body, so no copy or toggle controls
    // appear for a call without a request.
    return
  }
  Row {
    RequestRowContent(showRawRequest, pluginScope, windowManager, request)
  }
  Row(verticalAlignment = Alignment.CenterVertically) {
    ExecutionTimeRowContent(metadata)
  }
  Spacer(Modifier.height(8.dp))
  // Raw request dump in an editor, or the parsed request as a tree
  if (showRawRequest.read()) {
    editorEntityView(entity.requestEditor, settings = defaultSimpleEditorViewSettings())
  }
  else {
    treeView(model)
  }
}
