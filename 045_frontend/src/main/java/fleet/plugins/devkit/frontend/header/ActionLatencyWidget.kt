/*
 * Shows a live action-latency readout in the window header bar when internal mode is on. The
 * contribution registers a header-bar extension whose bar draws the composable. The composable
 * collects latency samples from the local stats flow and turns each span string into a metric
 * name. It hands that name and the sample value to StatsCalculator and keeps the returned
 * MetricStats in Compose state for rendering.
 */
package fleet.plugins.devkit.frontend.header

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.LaunchedBackgroundEffect
import fleet.compose.theme.components.UiText
import fleet.compose.theme.theme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.isInternalMode
import fleet.frontend.settings.queryFrontendSettings
import fleet.frontend.ui.internal.LocalLatencyStats
import fleet.frontend.ui.layout.window.WindowHeaderBar
import fleet.frontend.ui.layout.window.WindowHeaderBarExtensionEntity
import fleet.frontend.ui.layout.window.WindowHeaderBarKeys
import fleet.kernel.plugins.ContributionScope

import elnovia.ElnoviaContext
import elnovia.ui.components.clickable
import elnovia.ui.components.mouseBlocker
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

fun ContributionScope.actionLatencyWidget() {
  new(WindowHeaderBarExtensionEntity) {
    it[WindowHeaderBarExtensionEntity.keyAttr] = WindowHeaderBarKeys.actionLatencyWidget
    it[WindowHeaderBarExtensionEntity.barAttr] = WindowHeaderBar {
      actionLatencyWidget()
    }
  }
}

@Composable
private fun ElnoviaContext.actionLatencyWidget() {
  boundary {
    // Nothing is drawn and no samples are collected unless internal mode is on and the
    // showStatsWidget setting is true.
    if (isInternalMode() && queryFrontendSettings(showStatsWidget)) {
      val bgColor = Color.Transparent
      val symbolColor = theme[ThemeKeys.secondaryButtonTextDisabled]

      withModifier(Modifier.mouseBlocker().background(bgColor)) {
        withModifier(Modifier.fillMaxHeight()) {
          val latencyStatsFlow = LocalLatencyStats.current
          // An empty placeholder with zero values is shown until the first named sample arrives,
          // and the click handler restores it.
          var latestMetric by remember { mutableStateOf(MetricStats("", 0, 0, 0)) }
          LaunchedBackgroundEffect(latencyStatsFlow) {
            latencyStatsFlow.collect { latency ->
              getMetricName(latency.name)?.let {
                // Only samples with a metric name get here, because the null check above skips the
                // rest.
                val metric = StatsCalculator.handle(it, latency.value)
                latestMetric = metric
              }
            }
          }

          boundary {
            // Clicking the widget resets the collected statistics
            clickable({
              // The calculator is reset before the display is cleared, so both start from empty
              // together.
              StatsCalculator.reset()
              latestMetric = MetricStats("", 0, 0, 0)
            }) {
              renderLatency(symbolColor, latestMetric)
            }
          }
        }
      }
    }
  }
}

@Composable
private fun ElnoviaContext.renderLatency(color: Color, stat: MetricStats) {
  val width = if (stat.avg >= 100 && stat.max >= 100) 120 else 100

  Row(verticalAlignment = Alignment.CenterVertically) {
    Column(modifier = Modifier.padding(horizontal = 4.dp).width(100.dp)) {
      UiText(stat.name.take(17).capitalize(), color, TextStyleKeys.small)

      Row {
        // A combined total of 200 or more uses one line with compact times, e.g. avg 150 and max
        // 2500 show as "avg: 150 max: 2.5s". Otherwise avg and max sit in two columns of width/2
        // dp each.
        if (stat.avg + stat.max >= 200) {
          UiText(
            "avg: ${toScreenText(stat.avg)} max: ${toScreenText(stat.max)}",
            color,
            TextStyleKeys.small
          )
        }
        else {
          Column(Modifier.width((width / 2).dp)) {
            UiText("avg: ${stat.avg}", color, TextStyleKeys.small)
          }

          Column(Modifier.width((width / 2).dp)) {
            UiText("max: ${stat.max}", color, TextStyleKeys.small)
          }
        }
      }
    }
  }
}

/**
 * 2500 gives "2.5s" and 12345 gives "12s", while values under 1000 print unchanged.
 */
private fun toScreenText(number: Int): String {
  return if (number < 1000)
    "$number"
  else if (number > 10000)
    "${number / 1000}s"
  else "${String.format("%.1f", number / 1000.0)}s"
}

// Extracts the window event name from a span, or the keyboard trigger for keyboard input
private fun getMetricName(spanString: String): String? {
  if (spanString.isBlank()) return null

  // For "userEvent {event=WindowEvent.MouseClick}" this gives "MouseClick". If the prefix is
  // absent, substringAfter returns the whole string, so the text before the first "}" is used.
  val eventName = spanString.substringAfter("userEvent {event=WindowEvent.").substringBefore("}")
  return if (eventName == "KeyboardInput") {
    // Takes the text after the last "trigger=[" up to "]}". A blank trigger or one longer than 30
    // characters falls back to "KeyboardInput".
    spanString.substringAfterLast("trigger=[")
      .substringBefore("]}").let { trigger ->
        if (trigger.isBlank() || trigger.length > 30) eventName else trigger
    }
  } else if (eventName == "") null else eventName
}
