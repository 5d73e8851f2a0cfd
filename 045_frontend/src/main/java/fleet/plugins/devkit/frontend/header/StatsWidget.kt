/*
 * Adds a header-bar widget that shows live transport traffic, but only in internal mode and only
 * while the local setting is on. The contribution creates an extension entity for the stats widget
 * slot, and its bar renders the private composable. That composable reads the client's stats
 * through a flow cell and passes them to a two-line row showing sent and received byte counts.
 * Clicking the row replaces the stats with a fresh TransportStats, which zeroes the counters.
 */
package fleet.plugins.devkit.frontend.header

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.common.FleetClientKernelKey
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.compose.foundation.flowCell
import fleet.compose.foundation.text.FontFeatureTag
import fleet.compose.foundation.text.fontFeaturesOf
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.theme
import fleet.frontend.isInternalMode
import fleet.frontend.localPluginScope
import fleet.frontend.settings.queryFrontendSettings
import fleet.frontend.ui.layout.window.WindowHeaderBar
import fleet.frontend.ui.layout.window.WindowHeaderBarExtensionEntity
import fleet.frontend.ui.layout.window.WindowHeaderBarKeys
import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionScope
import fleet.rpc.core.TransportStats
import fleet.util.EnumSet
import fleet.util.formatFileSize
import kotlinx.coroutines.flow.update
import kotlinx.serialization.builtins.serializer
import elnovia.ElnoviaContext
import elnovia.ui.components.clickable
import elnovia.ui.components.mouseBlocker
import elnovia.ui.core.boundary
import elnovia.ui.withModifier
import kotlin.math.roundToLong

/**
 * The setting lives only in the local settings location and is read each time the widget renders.
 */
val showStatsWidget = SettingsKey(
  "header.showStatsWidget", true, Boolean.serializer(), false, locations = EnumSet.of(SettingsLocation.LOCAL)
)

/**
 * The bar lambda calls the private ElnoviaContext overload below, not this contribution function.
 */
fun ContributionScope.statsWidget() {
  new(WindowHeaderBarExtensionEntity) {
    it[WindowHeaderBarExtensionEntity.keyAttr] = WindowHeaderBarKeys.statsWidget
    it[WindowHeaderBarExtensionEntity.barAttr] = WindowHeaderBar {
      statsWidget()
    }
  }
}

@Composable
private fun ElnoviaContext.statsWidget() {
  boundary {
    // Both checks sit inside the boundary, so the widget draws nothing outside internal mode or
    // while the setting is off.
    if (!isInternalMode() || !queryFrontendSettings(showStatsWidget)) return@boundary
    val bgColor = Color.Transparent
    val textColor = theme[ThemeKeys.secondaryButtonTextDefault]
    val symbolColor = theme[ThemeKeys.secondaryButtonTextDisabled]
    val textStyle = TextStyleKeys.small
    val thinSpace = "\u2009" // thin space
    val minWidth = 72.dp
    // This requires a Transactor in the plugin scope's coroutine context; if there is none, the !!
    // throws.
    val transactor = getCurrent(localPluginScope).coroutineContext[Transactor]!!
    // If the transactor meta holds no client, the widget renders nothing.
    val fleetClient = transactor.meta[FleetClientKernelKey] ?: return@boundary
    withModifier(Modifier.mouseBlocker().background(bgColor)) {
      withModifier(Modifier.fillMaxHeight()) {
        // A read of this cell that yields null falls back to an empty TransportStats.
        val stats = flowCell { fleetClient.stats }
        boundary {
          // clicking resets the transport counters
          clickable(onClick = {
            fleetClient.stats.update { TransportStats() }
          }) {
            statsRow(
              minWidth = minWidth,
              thinSpace = thinSpace,
              symbolColor = symbolColor,
              textStyle = textStyle,
              textColor = textColor,
              transportStats = stats.read() ?: TransportStats()
            )
          }
        }
      }
    }
  }
}

@Composable
private fun ElnoviaContext.statsRow(
  minWidth: Dp,
  thinSpace: String,
  symbolColor: Color,
  textStyle: ThemeKey<TextSpec>,
  textColor: Color,
  transportStats: TransportStats
) {
  Row(verticalAlignment = Alignment.CenterVertically) {
    // The column gets a fixed width of minWidth (72dp) plus 4dp horizontal padding.
    Column(
      modifier = Modifier
        .padding(horizontal = 4.dp)
        .width(minWidth),
    ) {
      // This is the compressed-to-raw ratio for received bytes, with zero as the guard when
      // nothing has been received. For example, 250 compressed over 1000 raw gives 0.25.
      val compressionRatio = when {
        transportStats.receivedBytes == 0L -> 0.0
        else -> transportStats.receivedCompressedBytes.toDouble() / transportStats.receivedBytes.toDouble()
      }

      @Composable
      fun ElnoviaContext.valueHBox(symbol: String, text: String) {
        Row {
          UiText(symbol, symbolColor, textStyle)
          // Tabular figures keep every digit the same width, so the numbers don't shift as they
          // update.
          UiText(text, textColor, textStyle, fontFeatures = fontFeaturesOf(FontFeatureTag.tnum))
        }
      }

      // Sent bytes are scaled by the receive-side ratio. With a ratio of 0.25, 4000 sent bytes
      // show as 1000. Before anything is received the ratio is 0, so the sent value shows zero.
      valueHBox("↑:$thinSpace", formatFileSize((transportStats.sentBytes * compressionRatio).roundToLong()))
      // The received value is shown as the compressed byte count, without any scaling.
      valueHBox("↓:$thinSpace", formatFileSize(transportStats.receivedCompressedBytes))
    }
  }
}
