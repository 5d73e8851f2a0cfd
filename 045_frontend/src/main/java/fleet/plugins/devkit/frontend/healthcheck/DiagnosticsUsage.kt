/*
 * Builds the parts of a diagnostics service's detail view. These are a header with the provider's
 * name, four flows that stream the process's and the machine's CPU and memory usage from the
 * service over RPC, and a row that shows one CPU reading as a percentage.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.api.CpuUsage
import fleet.api.DiagnosticsApi
import fleet.api.MemoryUsage
import fleet.common.topology.Service
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import elnovia.ui.withModifier

/** Heading of a diagnostics service's details: the name of its provider. */
internal fun RowScope.diagnosticsServiceHeaderContent(diagnosticsService: Service<DiagnosticsApi>) {
  UiText(diagnosticsService.provider.providerPresentableName, style = TextStyleKeys.header2)
}

/**
 * The flow builder is cold, so no RPC call starts until the flow is collected. Each collector
 * starts its own call, and emitAll forwards every value from the returned flow.
 */
internal fun diagnosticsServiceCpuFlow(diagnosticsService: Service<DiagnosticsApi>): Flow<CpuUsage> =
  flow { emitAll(diagnosticsService.diagnosticsRpcCall { it.processCpuUsage() }) }

internal fun diagnosticsServiceProcessMemoryFlow(diagnosticsService: Service<DiagnosticsApi>): Flow<MemoryUsage> =
  flow { emitAll(diagnosticsService.diagnosticsRpcCall { it.processMemoryUsage() }) }

internal fun diagnosticsServiceMachineCpuFlow(diagnosticsService: Service<DiagnosticsApi>): Flow<CpuUsage> =
  flow { emitAll(diagnosticsService.diagnosticsRpcCall { it.machineCpuUsage() }) }

internal fun diagnosticsServiceMachineMemoryFlow(diagnosticsService: Service<DiagnosticsApi>): Flow<MemoryUsage> =
  flow { emitAll(diagnosticsService.diagnosticsRpcCall { it.machineMemoryUsage() }) }

/** A usage row: the title, and the load in percent at the row's end. */
internal fun cpuUsageRowContent(title: String, cpuUsage: CpuUsage): RowScope.() -> Unit = {
  UiText(title)
  withModifier(Modifier.fillMaxWidth()) {
    // TopEnd inside a box that fills the width pushes the percentage to the row's end.
    Box(contentAlignment = Alignment.TopEnd) {
      // value is read as a fraction: 0.375 becomes 37.5, and toInt truncates that to 37%.
      UiText("${(cpuUsage.value * 100).toInt()}%")
    }
  }
}
