// Stand-in for the host UI toolkit's editor component: the metrics of the editor's monospaced font.
package elnovia.ui.components.editor

import androidx.compose.ui.unit.Dp

data class MonospacedFontMetrics(val charWidth: Dp, val effectiveLineHeight: Dp)
