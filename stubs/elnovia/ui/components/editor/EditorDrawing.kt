// Stand-in for the host UI toolkit's editor component: drawing an editor's backgrounds and content (its renderer is
// not rebuilt here, so nothing is drawn).
package elnovia.ui.components.editor

import androidx.compose.ui.graphics.drawscope.DrawScope
import fleet.compose.theme.Theme

@Suppress("UNUSED_PARAMETER", "UnusedReceiverParameter")
fun DrawScope.drawEditorBackgrounds(editorData: EditorData, editorViewport: EditorViewport, monospacedFontMetrics: MonospacedFontMetrics, theme: Theme) = Unit

@Suppress("UNUSED_PARAMETER", "UnusedReceiverParameter")
fun DrawScope.drawEditorContent(editorData: EditorData, editorViewport: EditorViewport, monospacedFontMetrics: MonospacedFontMetrics) = Unit
