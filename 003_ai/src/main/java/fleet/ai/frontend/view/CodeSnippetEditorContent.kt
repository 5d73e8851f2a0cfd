/*
 * Renders an editor entity as a fixed-height code preview inside an ElnoviaContext. The preview
 * settings are stripped of line numbers, gutter markers, active-line highlight and caret blinking.
 * The class is a function object, so an instance can be passed wherever `(ElnoviaContext) -> Unit`
 * content is expected.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.ui.editor.editorEntityView
import fleet.frontend.ui.editor.previewEditorSettings
import fleet.frontend.ui.editor.toEditorSettingsKey

import elnovia.ElnoviaContext
import elnovia.model.components.editor.RenderLineNumbers

internal class CodeSnippetEditorContent(
  private val editor: EditorEntity,
  private val preferredEditorHeight: Dp
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // Each `assoc` adds one key on top of `previewEditorSettings`, so these values override the
    // base preview ones. Setting `scrollStartAtTheBottom` to false makes the snippet open at its
    // first lines rather than its last.
    context.editorEntityView(
      editor,
      Modifier.height(preferredEditorHeight),
      // Plain preview: no line highlight, gutter decorations or caret blinking
      previewEditorSettings.assoc(EditorRenderingSettingsKeys.activeLineHighlightEnabled.toEditorSettingsKey(), false)
        .assoc(EditorRenderingSettingsKeys.lineNumbers.toEditorSettingsKey(), RenderLineNumbers.Off)
        .assoc(EditorRenderingSettingsKeys.showBreakpoints.toEditorSettingsKey(), false)
        .assoc(EditorRenderingSettingsKeys.showFoldings.toEditorSettingsKey(), false)
        .assoc(EditorRenderingSettingsKeys.showLineStatus.toEditorSettingsKey(), false)
        .assoc(EditorRenderingSettingsKeys.scrollStartAtTheBottom.toEditorSettingsKey(), false)
        .assoc(
          EditorRenderingSettingsKeys.caretBlinkingEnabled.toEditorSettingsKey(),
          false
        )
    )
  }
}
