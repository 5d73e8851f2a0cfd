/*
 * Renders the diagnostics panel for one service: a header row, a row of service content, up to
 * four CPU and memory lines, and a thread-dump section. Each usage line reads a cell built from a
 * flow taken from the service. The thread-dump editor state is stored on the health-check tab
 * entity, and a tick value drives reloading it in the background.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.CpuUsage
import fleet.api.DiagnosticsApi
import fleet.api.MemoryUsage
import fleet.common.topology.Service
import fleet.compose.foundation.LaunchedBackgroundEffect
import fleet.compose.foundation.flowCell
import fleet.compose.theme.components.UiText
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.db.durableState

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.withModifier

@Composable
fun ElnoviaContext.diagnosticsServiceView(diagnosticsService: Service<DiagnosticsApi>, healthCheckTab: HealthCheckTabEntity) {
  Column {
    Row {
      diagnosticsServiceHeaderContent(diagnosticsService)
    }
    Spacer(modifier = Modifier.height(12.dp))
    Row {
      DiagnosticsServiceRowContent(diagnosticsService)(this)
    }
    cpuUsage(
      title = "Process CPU",
      cpuUsageState = flowCell { diagnosticsServiceCpuFlow(diagnosticsService) }
    )
    memoryUsage(
      title = "Process Memory",
      memoryUsageState = flowCell { diagnosticsServiceProcessMemoryFlow(diagnosticsService) }
    )
    cpuUsage(
      title = "Machine CPU",
      cpuUsageState = flowCell { diagnosticsServiceMachineCpuFlow(diagnosticsService) }
    )
    memoryUsage(
      title = "Machine Memory",
      memoryUsageState = flowCell { diagnosticsServiceMachineMemoryFlow(diagnosticsService) }
    )

    // The key includes the provider id, so each service keeps its own thread-dump state within the
    // same tab. The state starts as LoadingThreadDumpEditorState.
    val threadDumpEditorState = durableState(
      healthCheckTab,
      "backendHealthCheckThreadDumpError#${diagnosticsService.provider.providerId}",
      LoadingThreadDumpEditorState,
    )

    // The tick is shared with ColumnContent below and is also the key of the background effect.
    val tick = state { InitialTick() }

    val pluginScope = LocalPluginScope.current
    Spacer(modifier = Modifier.height(12.dp))
    Column {
      ColumnContent(pluginScope, diagnosticsService, tick, threadDumpEditorState)(this)
    }

    // Each change to the tick value restarts this effect, and a new ThreadDumpLoader then writes
    // its result into threadDumpEditorState.
    LaunchedBackgroundEffect(tick.read()) {
      ThreadDumpLoader(threadDumpEditorState, diagnosticsService).load()
    }
  }
}

@Composable
private fun ColumnScope.cpuUsage(title: String, cpuUsageState: Cell<CpuUsage?>) {
  val value = cpuUsageState.read()
  // While the cell holds null, nothing is drawn for this line, including its spacer.
  if (value != null) {
    Spacer(modifier = Modifier.height(12.dp))
    Row(modifier = Modifier.width(400.dp)) {
      Column {
        Row {
          UiText(title)
          // The full-width box inside the 400 dp row pushes the percentage to the row's right
          // edge.
          withModifier(Modifier.fillMaxWidth()) {
            Box(contentAlignment = Alignment.TopEnd) {
              // The fraction is scaled and then truncated, not rounded: 0.237 becomes 23.7, which
              // shows as 23%.
              UiText("${(value.value * 100).toInt()}%")
            }
          }
        }
      }
    }
  }
}

@Composable
private fun ColumnScope.memoryUsage(title: String, memoryUsageState: Cell<MemoryUsage?>) {
  val value = memoryUsageState.read()
  if (value != null) {
    Spacer(modifier = Modifier.height(12.dp))
    Row(modifier = Modifier.width(400.dp)) {
      Column {
        Row {
          UiText(title)
          withModifier(Modifier.fillMaxWidth()) {
            Box(contentAlignment = Alignment.TopEnd) {
              // percent is shown exactly as the service reports it, with no scaling.
              UiText("${value.percent}%")
            }
          }
        }
      }
    }
  }
}
