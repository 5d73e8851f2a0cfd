/*
 * Renders one Row per inactive plugin into the given column, giving LicenseRowItem the entry's
 * zero-based index and entity; each Row call is wrapped in a matching RTenterScope/RTexitScope
 * pair.
 */
package fleet.plugins.licensing.frontend.impl

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import elnovia.ElnoviaContext

internal class InactivePluginsRenderer(
  private val inactivePlugins: List<PluginLicenseManagerEntity>,
  private val thisRenderer: ElnoviaContext,
) : (ColumnScope) -> Unit {
  override fun invoke(thisColumn: ColumnScope) {
    inactivePlugins.forEachIndexed { id, entity ->
      elnovia.impl.RTenterScope(thisColumn, 39)
      thisColumn.Row(
        content = elnovia.impl.RTclosure(arrayOf<Any?>(id, entity), LicenseRowItem(id, entity, thisRenderer))
      )
      elnovia.impl.RTexitScope(thisColumn)
    }
  }
}
