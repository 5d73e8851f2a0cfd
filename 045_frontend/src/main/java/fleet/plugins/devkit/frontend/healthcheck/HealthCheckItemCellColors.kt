/*
 * Computes item cell colours for health check items by passing the options unchanged to
 * itemCellColors.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext

internal val HealthCheckItemCellColors: ElnoviaContext.(ItemOpts) -> ItemCellColors = { opts ->
  itemCellColors(opts)
}
