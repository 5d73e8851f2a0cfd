// Stand-in for the host UI toolkit's theme: the height of one line of an editor.
package fleet.compose.theme.text

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

fun ElnoviaContext.editorLineHeight(): Dp = 18.dp
