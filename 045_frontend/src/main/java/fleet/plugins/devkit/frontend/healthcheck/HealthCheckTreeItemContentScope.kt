/*
 * An empty ElnoviaContext block, so invoking it has no effect.
 */
package fleet.plugins.devkit.frontend.healthcheck

import elnovia.ElnoviaContext

internal val HealthCheckTreeItemContentScope: ElnoviaContext.() -> Unit = {}
