// Stand-in for the host UI toolkit's fork of compose: drawing behind an element (kept on the modifier, not run).
package androidx.compose.ui.draw

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope

fun Modifier.drawBehind(onDraw: DrawScope.() -> Unit): Modifier = then("drawBehind", onDraw)

/** Drawing around the element's own content, which [onDraw] draws with `drawContent()` (kept on the modifier, not run). */
fun Modifier.drawWithContent(onDraw: ContentDrawScope.() -> Unit): Modifier = then("drawWithContent", onDraw)
