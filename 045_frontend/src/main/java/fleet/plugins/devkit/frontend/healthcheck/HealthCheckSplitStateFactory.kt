/*
 * Supplier that builds a new SplitState from the captured part-preserving stretch policy each time
 * it is invoked.
 */
package fleet.plugins.devkit.frontend.healthcheck

import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy

internal class HealthCheckSplitStateFactory(
  private val splitStretchPolicy: StretchPolicy.PartPreserve,
) : Function0<SplitState> {
  override fun invoke(): SplitState = SplitState.fromPolicy(splitStretchPolicy)
}
