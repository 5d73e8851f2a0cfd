/*
 * Inside a shared change, writes whether the captured focus state has focus into the editor
 * entity's focused attribute.
 */
package fleet.ai.frontend.view

import androidx.compose.ui.focus.FocusState

import com.jetbrains.rhizomedb.exists

import fleet.common.document.EditorEntity
import fleet.kernel.SharedChangeScope

internal class FocusedAttrSetter(
  private val inputEditor: EditorEntity,
  private val focus: FocusState,
) : (SharedChangeScope) -> Unit {
  override fun invoke(maybeShared: SharedChangeScope) {
    // The editor may already be retracted when focus changes
    if (inputEditor.exists()) maybeShared.set(inputEditor, EditorEntity.focusedAttr, focus.hasFocus)
  }
}
