/*
 * Default supplier that returns the SplitState captured at construction on every call.
 */
package fleet.plugins.devkit.frontend.healthcheck

import elnovia.ui.components.split.SplitState

internal class HealthCheckSplitStateDefault(
  private val v: SplitState,
) : Function0<SplitState> {
  override fun invoke(): SplitState = v
}
