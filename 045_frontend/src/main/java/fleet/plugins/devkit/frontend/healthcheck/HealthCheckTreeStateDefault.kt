/*
 * Supplies a fresh, default-constructed TreeState each time it is called.
 */
package fleet.plugins.devkit.frontend.healthcheck

import elnovia.model.components.TreeState

internal object HealthCheckTreeStateDefault : Function0<TreeState> {
  override fun invoke(): TreeState = TreeState()
}
