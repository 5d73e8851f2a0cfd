/*
 * Fills a row with a single column of width planListWidth whose content is a LicenseManagerSection
 * built from the plugin scope and renderer context; the Column call is bracketed by a matching
 * enter/exit scope pair.
 */
package fleet.plugins.licensing.frontend.impl

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class LicenseRowContent(
  private val pluginScope: PluginScope,
  private val thisRenderer: ElnoviaContext,
) : (RowScope) -> Unit {
  override fun invoke(thisRow: RowScope) {
    elnovia.impl.RTenterScope(thisRow, 41)
    thisRow.Column(
      Modifier.width(planListWidth),
      content = elnovia.impl.RTclosure(arrayOf<Any?>(pluginScope), LicenseManagerSection(pluginScope, thisRenderer))
    )
    elnovia.impl.RTexitScope(thisRow)
  }
}
