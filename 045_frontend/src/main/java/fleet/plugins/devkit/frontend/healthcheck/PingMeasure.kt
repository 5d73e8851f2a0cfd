package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.DiagnosticsApi
import kotlinx.coroutines.CoroutineScope
import kotlin.system.measureTimeMillis

// Round trip time of a workspace connection info request, in milliseconds
class PingMeasure : suspend (CoroutineScope, DiagnosticsApi) -> Long {
  override suspend fun invoke(coroutineScope: CoroutineScope, diagnostics: DiagnosticsApi): Long {
    // The measured time covers the whole suspended call, not only network transit.
    return measureTimeMillis { diagnostics.getWorkspaceConnectionInfo() }
  }
}
