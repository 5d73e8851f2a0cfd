/*
 * Adapts itemCellColors into a function object, so code expecting a (context, options) -> colors
 * lambda can pass this singleton.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext

internal object ItemCellColorsProvider : (ElnoviaContext, ItemOpts) -> ItemCellColors {
    override fun invoke(decorationContext: ElnoviaContext, opts: ItemOpts): ItemCellColors =
        decorationContext.itemCellColors(opts)
}
