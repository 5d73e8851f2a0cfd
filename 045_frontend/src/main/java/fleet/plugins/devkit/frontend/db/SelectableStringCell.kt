/*
 * Renders a table string as a selectable header by placing a SelectableHeaderText for the item
 * inside an ElnoviaSelectionContainer.
 */
package fleet.plugins.devkit.frontend.db

import elnovia.ElnoviaContext
import elnovia.impl.RTclosure
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.ui.text.selection.ElnoviaSelectionContainer

object SelectableStringCell : (ElnoviaContext, String) -> Unit {
  override operator fun invoke(table: ElnoviaContext, item: String) = NRT__SelectableStringCell(table, item)
  fun NRT__SelectableStringCell(table: ElnoviaContext, item: String) {
    RTenterScope(table, 160)
    // The captured array holds exactly the value SelectableHeaderText is built from, which is
    // item.
    val os = arrayOfNulls<Any?>(1)
    os[0] = item
    table.ElnoviaSelectionContainer(content = RTclosure(os, SelectableHeaderText(item)) as (ElnoviaContext) -> Unit)
    RTexitScope(table)
  }
}
