/*
 * Draws one Row per active manager, in list order, and passes each index so that LicenseRowItem
 * can key that manager's renderer state by its position.
 */
package fleet.plugins.licensing.frontend.impl

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import elnovia.ElnoviaContext

internal class LicenseListColumn(
  private val activePlugins: List<PluginLicenseManagerEntity>,
  private val context: ElnoviaContext
) : (ColumnScope) -> Unit {
  override fun invoke(columnScope: ColumnScope) {
    for (i in activePlugins.indices) {
      columnScope.Row {
        LicenseRowItem(i, activePlugins[i], context)(this)
      }
    }
  }
}
