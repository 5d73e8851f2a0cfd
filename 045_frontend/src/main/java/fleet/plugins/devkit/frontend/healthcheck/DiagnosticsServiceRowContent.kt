/*
 * Renders a labelled row that shows the workspace connection as host and port. A background
 * diagnostics RPC fetches the connection info into local state that starts as null. A delayed
 * spinner stays visible until that state holds a value.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.DiagnosticsApi
import fleet.api.DiagnosticsConnectionInfo
import fleet.common.topology.Service
import fleet.compose.foundation.LaunchedBackgroundEffect
import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.progressIndicators.ProgressSpinner
import elnovia.state

class DiagnosticsServiceRowContent(private val diagnosticsService: Service<DiagnosticsApi>) : (RowScope) -> Unit {
  override fun invoke(scope: RowScope) {
    with(scope) {
      UiText("Workspace connection:")
      Spacer(Modifier.width(8.dp))
      // Null means the info has not arrived yet, and it is the only case that shows the spinner.
      val connectionInfoState = state<DiagnosticsConnectionInfo?> { null }
      LaunchedBackgroundEffect {
        val info = diagnosticsService.diagnosticsRpcCall {
          it.getWorkspaceConnectionInfo()
        }
        connectionInfoState.update { info }
      }
      val connectionInfo = connectionInfoState.read()
      if (connectionInfo == null) {
        Delayed(content = {
          ProgressSpinner()
        })
      }
      else {
        // Host and port are joined with a colon, so host "example" and port 8080 read
        // "example:8080".
        UiText("${connectionInfo.hostname}:${connectionInfo.port}")
      }
    }
  }
}
