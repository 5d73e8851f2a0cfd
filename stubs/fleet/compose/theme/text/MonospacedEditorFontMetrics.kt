// Stand-in for the host theme's text metrics: the editor font's monospaced metrics (a fixed character width; nothing is measured).
package fleet.compose.theme.text

import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.MonospacedFontMetrics

fun ElnoviaContext.paragraphMonospacedEditorFontMetrics(): MonospacedFontMetrics =
  MonospacedFontMetrics(charWidth = 8.dp, effectiveLineHeight = editorLineHeight())
