/*
 * Marks a settings group as current while it is placed in a qualifying position. A CullingLayout
 * takes the full maximum constraints, and its placement callback checks the rect it receives. When
 * the rect passes, a side effect adds the (idx, settingsGroup) pair to the shared
 * currentGroupState set, and an onDestroy handler removes that same pair. Because the set is
 * shared, several groups can be current at once, and idx keeps equal groups at different positions
 * apart.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize

import fleet.compose.theme.util.middle
import fleet.frontend.settings.SettingsGroup

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.RTclosure
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.onDestroy
import elnovia.sideEffect
import elnovia.ui.layout.CullingLayout
import elnovia.ui.layout.CullingLayoutMeasureScope

internal class GroupCullingBox(
    private val currentGroupState: StateCell<Set<Pair<Int, SettingsGroup>>>,
    private val idx: Int,
    private val settingsGroup: SettingsGroup
) : (BoxScope) -> Unit {

    override fun invoke(elnovia: BoxScope) {
        // The receiver must be an ElnoviaContext at runtime, or this cast throws.
        RTenterScope(elnovia as ElnoviaContext, 119)
        (elnovia as ElnoviaContext).CullingLayout(
            content = RTclosure(
                arrayOf(currentGroupState, idx, settingsGroup)
            ) { measureScope: CullingLayoutMeasureScope, constraints: Constraints ->
                measureScope.layout(
                    constraints.maxWidth,
                    constraints.maxHeight,
                    placement = RTclosure(arrayOf(currentGroupState, idx, settingsGroup)) { layoutScope: ElnoviaContext, rect: IntRect ->
                        // The group counts as current while its top lies in the upper half of the viewport
                        if (rect.size != IntSize.Zero) {
                            // A zero-size rect never reaches this test, so it can never add the
                            // group.
                            if (rect.top < rect.bottom.middle()) {
                                RTenterScope(layoutScope, 117)
                                layoutScope.sideEffect {
                                    // This is a set addition, so placing the same pair repeatedly
                                    // still leaves a single entry.
                                    currentGroupState.update { it + (idx to settingsGroup) }
                                }
                                RTexitScope(layoutScope)

                                RTenterScope(layoutScope, 118)
                                // Removal is registered together with the addition, so the pair
                                // leaves the set when this scope is destroyed. Removing a pair
                                // that is already absent leaves the set unchanged.
                                layoutScope.onDestroy {
                                    currentGroupState.update { it - (idx to settingsGroup) }
                                }
                                RTexitScope(layoutScope)
                            }
                        }
                    }
                )
            })

        RTexitScope(elnovia)
    }
}
