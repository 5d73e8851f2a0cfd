/*
 * Stateless render callback that draws a progress spinner into the ElnoviaContext it receives.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.compose.theme.components.progressIndicators.ProgressSpinner
import elnovia.ElnoviaContext

internal object HealthCheckRosettaSpinner : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    context.ProgressSpinner()
  }
}
