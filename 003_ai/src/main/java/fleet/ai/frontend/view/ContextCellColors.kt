/*
 * Picks the cell colors for context list items from list item options.
 */
package fleet.ai.frontend.view

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

/**
 * Casts opts to ItemOpts, so list options of any other type throw ClassCastException.
 */
internal fun ElnoviaContext.contextCellColors(opts: ListItemOpts): ItemCellColors = itemCellColors(opts as ItemOpts)
