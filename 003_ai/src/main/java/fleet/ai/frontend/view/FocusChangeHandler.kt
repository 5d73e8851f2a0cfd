/*
 * Keeps two focus flags in step with the chat input's focus. The local state cell is updated at
 * once. The editor entity's focused attribute is written later, in an asynchronous change on the
 * plugin scope.
 */
package fleet.ai.frontend.view

import androidx.compose.ui.focus.FocusState
import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.common.document.maybeShared
import fleet.kernel.plugins.PluginScope
import elnovia.ClosureContext
import elnovia.StateCell

internal class FocusChangeHandler(
  private val hasFocus: StateCell<Boolean>,
  private val pluginScope: PluginScope,
  private val inputEditor: EditorEntity,
) : (ClosureContext, FocusState) -> Unit {
  override fun invoke(closureContext: ClosureContext, focus: FocusState) {
    hasFocus.update { focus.hasFocus }
    pluginScope.changeAsync {
      maybeShared(inputEditor) {
        // The editor may be deleted before the async change runs, so the change checks again that
        // it exists before it writes.
        if (inputEditor.exists()) {
          set(inputEditor, EditorEntity.focusedAttr, focus.hasFocus)
        }
      }
    }
  }
}
