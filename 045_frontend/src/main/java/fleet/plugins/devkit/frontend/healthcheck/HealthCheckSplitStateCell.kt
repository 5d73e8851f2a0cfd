/*
 * Creates a durable split-state cell bound to one health-check tab, with the given SplitState
 * wrapped as the default supplier.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.frontend.ui.db.durableState
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.split.SplitState

internal class HealthCheckSplitStateCell(
  private val healthCheckTab: HealthCheckTabEntity,
) : (ElnoviaContext, SplitState) -> StateCell<SplitState> {
  /**
   * The key includes the tab's eid, so each tab keeps its own split state.
   */
  override fun invoke(context: ElnoviaContext, v: SplitState): StateCell<SplitState> = context.durableState(
    healthCheckTab,
    "health-check-split-state-" + healthCheckTab.eid,
    HealthCheckSplitStateDefault(v = v),
  )
}
