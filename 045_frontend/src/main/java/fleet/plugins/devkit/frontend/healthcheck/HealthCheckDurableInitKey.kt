/*
 * Typed key for the shared initial split-pane state of the health-check view.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.frontend.ui.db.SharedInitialValuesDomain
import fleet.util.openmap.Key
import elnovia.ui.components.split.SplitState

internal object HealthCheckDurableInitKey : Key<SplitState, SharedInitialValuesDomain>
