/*
 * A context lambda whose only content is a progress spinner.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.compose.theme.components.progressIndicators.ProgressSpinner
import elnovia.ElnoviaContext

val DelayedSpinnerContent: ElnoviaContext.() -> Unit = {
  ProgressSpinner()
}
