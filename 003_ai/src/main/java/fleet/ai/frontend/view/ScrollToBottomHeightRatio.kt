/*
 * Exposes the State holding the second gradient's height ratio as a ClosureContext callback. The
 * callback returns the state's current value each time it is called.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.State
import elnovia.ClosureContext

private class ScrollToBottomHeightRatio(private val gradient2HeightRatio: State<Float>): (ClosureContext) -> Float {
  override fun invoke(ctx: ClosureContext): Float = gradient2HeightRatio.value
}
