/*
 * Derives a zip list row's cell colors from its list item options through the theme's
 * itemCellColors.
 */
package fleet.zip.frontend

import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal val ZipItemCellColors = { context: ElnoviaContext, opts: ListItemOpts ->
  context.itemCellColors(opts)
}
