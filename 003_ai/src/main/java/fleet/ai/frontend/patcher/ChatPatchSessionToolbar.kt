/*
 * Draws the applier toolbar for a diff fragment, cutting its top by the theme's large shadow and
 * then applying the shared toolbar layout modifier.
 */
package fleet.ai.frontend.patcher

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shadow
import fleet.compose.theme.ui.ShadowSize
import elnovia.ElnoviaContext

object ChatPatchSessionToolbar : (ElnoviaContext, AiDiffFragmentToolbar) -> Unit {

    override operator fun invoke(context: ElnoviaContext, toolbar: AiDiffFragmentToolbar) {
        with(context) {
            val shadow: Shadow = with(ShadowSize) { large }
            // Blur radius 8 with offsets 0 and 4 gives 12, so the top cut covers the full reach of
            // the shadow.
            val totalShadowSize = shadow.blurRadius + shadow.offset.x + shadow.offset.y
            AiApplierToolbar(
                toolbar,
                Modifier
                    .cutTop(totalShadowSize)
                    .then(AiToolbarLayoutModifier)
            )
        }
    }
}
