/*
 * Shows an existing editor entity as a code snippet at a fixed height chosen by the caller,
 * starting from the shared preview editor settings and switching further rendering features off on
 * top of them.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.ui.editor.EditorSettingsKey
import fleet.frontend.ui.editor.editorEntityView
import fleet.frontend.ui.editor.previewEditorSettings

import elnovia.ElnoviaContext
import elnovia.model.components.editor.RenderLineNumbers

// Read-only snippet preview: no line numbers, gutter markers, caret blinking or active line highlight.
private fun ElnoviaContext.CodeSnippetEditorContent(editor: EditorEntity, preferredEditorHeight: Dp) {
  // The chained assoc calls override keys of previewEditorSettings one by one; besides the
  // features listed above they also hide breakpoints, foldings and line status, and turn off
  // starting at the bottom, so a long snippet does not open scrolled to its end.
  editorEntityView(
    editor,
    Modifier.height(preferredEditorHeight),
    previewEditorSettings.assoc(EditorSettingsKey(EditorRenderingSettingsKeys.activeLineHighlightEnabled), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.lineNumbers), RenderLineNumbers.Off)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showBreakpoints), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showFoldings), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showLineStatus), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.scrollStartAtTheBottom), false)
      .assoc(EditorSettingsKey(EditorRenderingSettingsKeys.caretBlinkingEnabled), false),
  )
}
