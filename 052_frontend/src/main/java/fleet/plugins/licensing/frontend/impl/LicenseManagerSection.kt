/*
 * Builds the license list column from a memoized list of (state, manager) pairs, which is split
 * into active and inactive entries, plus a durable refresh flag that starts false. A header row
 * gets both lists, the flag and the plugin scope. Then either an empty-state message or the active
 * list is shown, and a Recommended Plugins list follows only when inactive entries exist. Each UI
 * or state call sits inside an RTenterScope/RTexitScope pair on the same column, so every exit
 * must stay matched with its enter.
 */
package fleet.plugins.licensing.frontend.impl

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.ui.db.durableMutableState
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.memo

internal class LicenseManagerSection(
  private val pluginScope: PluginScope,
  private val thisRenderer: ElnoviaContext,
) : (ColumnScope) -> Unit {
  override fun invoke(thisColumn: ColumnScope) {
    elnovia.impl.RTenterScope(thisColumn, 24)
    // Each RTclosure gets an array holding the same values as its lambda's constructor arguments;
    // this lambda takes none, so the array is empty.
    val pluginsLicensingRenderers = thisColumn.memo(elnovia.impl.RTclosure(arrayOf<Any?>(), PluginsLicensingRenderersMemo))
    elnovia.impl.RTexitScope(thisColumn)
    elnovia.impl.RTenterScope(thisColumn, 25)
    val activePluginsPair = thisColumn.memo(
      elnovia.impl.RTclosure(arrayOf<Any?>(pluginsLicensingRenderers), PartitionLicenseManagers(pluginsLicensingRenderers))
    )
    elnovia.impl.RTexitScope(thisColumn)
    // The destructuring needs PartitionLicenseManagers to yield a pair-like value, with the active
    // entries first and the inactive ones second.
    val (activePlugins, inactivePlugins) = activePluginsPair
    elnovia.impl.RTenterScope(thisColumn, 26)
    // The flag is keyed by LicenseManagerTabEntity and the name "LicensesRefreshStatus"; its only
    // reader here is the header row.
    val refreshProgress = thisColumn.durableMutableState(
      LicenseManagerTabEntity.Companion,
      "LicensesRefreshStatus",
      RefreshProgressInitializer
    )
    elnovia.impl.RTexitScope(thisColumn)
    elnovia.impl.RTenterScope(thisColumn, 29)
    thisColumn.Row(
      Modifier.fillMaxWidth(),
      Arrangement.SpaceBetween,
      content = elnovia.impl.RTclosure(
        arrayOf<Any?>(activePlugins, inactivePlugins, refreshProgress, pluginScope),
        LicenseHeaderRow(activePlugins, inactivePlugins, refreshProgress, pluginScope)
      )
    )
    elnovia.impl.RTexitScope(thisColumn)
    // With no active entries, an 8 dp gap and a secondary-colored message take the list's place;
    // otherwise a 12 dp gap precedes the list.
    if (activePlugins.isEmpty()) {
      elnovia.impl.RTenterScope(thisColumn, 30)
      thisColumn.Spacer(Modifier.height(8.dp))
      elnovia.impl.RTexitScope(thisColumn)
      elnovia.impl.RTenterScope(thisColumn, 32)
      // The theme lookup runs in a scope nested inside the text's scope, so the inner scope closes
      // before UiText and the outer one after it.
      elnovia.impl.RTenterScope(thisColumn, 31)
      val theme = thisColumn.theme
      elnovia.impl.RTexitScope(thisColumn)
      thisColumn.UiText(
        "You don\u2019t have any licenses yet",
        theme[ThemeKeys.textSecondary],
        TextStyleKeys.default
      )
      elnovia.impl.RTexitScope(thisColumn)
    } else {
      elnovia.impl.RTenterScope(thisColumn, 33)
      thisColumn.Spacer(Modifier.height(12.dp))
      elnovia.impl.RTexitScope(thisColumn)
      elnovia.impl.RTenterScope(thisColumn, 35)
      thisColumn.Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        content = elnovia.impl.RTclosure(arrayOf<Any?>(activePlugins), LicenseListColumn(activePlugins, thisRenderer))
      )
      elnovia.impl.RTexitScope(thisColumn)
    }
    // This block is independent of the branch above, so recommendations appear under either the
    // message or the active list.
    if (inactivePlugins.isNotEmpty()) {
      elnovia.impl.RTenterScope(thisColumn, 36)
      thisColumn.Spacer(Modifier.height(32.dp))
      elnovia.impl.RTexitScope(thisColumn)
      elnovia.impl.RTenterScope(thisColumn, 37)
      thisColumn.UiText(
        "Recommended Plugins",
        style = TextStyleKeys.header2SemiBold
      )
      elnovia.impl.RTexitScope(thisColumn)
      elnovia.impl.RTenterScope(thisColumn, 38)
      thisColumn.Spacer(Modifier.height(12.dp))
      elnovia.impl.RTexitScope(thisColumn)
      elnovia.impl.RTenterScope(thisColumn, 40)
      thisColumn.Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        content = elnovia.impl.RTclosure(arrayOf<Any?>(inactivePlugins), InactivePluginsRenderer(inactivePlugins, thisRenderer))
      )
      elnovia.impl.RTexitScope(thisColumn)
    }
  }
}
