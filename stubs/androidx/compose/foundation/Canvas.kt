// Stand-in for the host UI toolkit's fork of compose: an element drawn by a function (recorded; nothing is drawn).
package androidx.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import elnovia.ElnoviaContext

@Suppress("UNUSED_PARAMETER")
fun ElnoviaContext.Canvas(modifier: Modifier, onDraw: DrawScope.() -> Unit) = layout("Canvas")
