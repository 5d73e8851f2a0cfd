/*
 * Returns the height from the shared scroll state's scroll size, or null while that size is
 * unknown; the context is ignored.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

import elnovia.ElnoviaContext
import elnovia.ui.core.ScrollState

internal class ScrollHeight(private val scrollState: MutableState<ScrollState>) : (ElnoviaContext) -> Dp? {
  override fun invoke(context: ElnoviaContext): Dp? = scrollState.value.scrollSize?.height
}
