/*
 * Handles focus changes of the chat input: the local cell is updated at once, while the editor
 * attribute is written later in a plugin change.
 */
package fleet.ai.frontend.view

import androidx.compose.ui.focus.FocusState

import fleet.common.document.EditorEntity
import fleet.common.document.maybeShared
import fleet.kernel.plugins.PluginScope

import elnovia.ClosureContext
import elnovia.StateCell

// Stores the new focus state and propagates it to the input editor
internal class FocusChangedHandler(
  private val hasFocus: StateCell<Boolean>,
  private val pluginScope: PluginScope,
  private val inputEditor: EditorEntity,
) : (ClosureContext, FocusState) -> Unit {
  override fun invoke(onFocusChanged: ClosureContext, focus: FocusState) {
    hasFocus.update(FocusHasFocus(focus))
    // Runs asynchronously, so readers of hasFocus see the new state before the editor does.
    pluginScope.changeAsync {
      maybeShared(inputEditor, FocusedAttrSetter(inputEditor, focus))
    }
  }
}
