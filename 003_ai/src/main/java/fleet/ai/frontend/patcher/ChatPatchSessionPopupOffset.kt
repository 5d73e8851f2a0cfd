/*
 * Computes where the patch session popup appears by reading the gutter layout from the editor
 * metadata and shifting the given anchor point by that layout's size.
 */
package fleet.ai.frontend.patcher

import andel.editor.Editor
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import fleet.util.openmap.BoundedOpenMap
import elnovia.ClosureContext
import elnovia.ui.components.editor.GutterLayout

// Moves the popup right past the gutter extension and slightly up from the given point.
object ChatPatchSessionPopupOffset : (ClosureContext, DpOffset, BoundedOpenMap<Editor, Any>) -> DpOffset {
    override operator fun invoke(
        context: ClosureContext,
        point: DpOffset,
        meta: BoundedOpenMap<Editor, Any>
    ): DpOffset {
        // Only the extra width past the base gutter counts, so extensionWidth 40.dp and width
        // 30.dp give 10.dp; a missing GutterLayout gives 0.dp.
        val gutterWidth =
            (meta.get(GutterLayout) as GutterLayout?)?.let { it.extensionWidth - it.width } ?: 0.dp
        val xOffset = gutterWidth + 6.dp
        // With that 10.dp the point moves 16.dp right and 4.dp up.
        return DpOffset(point.x + xOffset, point.y - 4.dp)
    }
}
