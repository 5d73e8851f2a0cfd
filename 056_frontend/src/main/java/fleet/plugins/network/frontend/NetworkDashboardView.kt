/*
 * Registers the network view type and renders it as one row per VisibleTcpProxyEntity returned by
 * the query. Each row shows the source port, a localhost link to the target port and a close
 * button. The button launches a coroutine on the plugin scope that deletes that entity inside a
 * change block.
 */
package fleet.plugins.network.frontend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.delete
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope
import fleet.frontend.navigation.View
import fleet.frontend.navigation.setupToolClosingPolicy
import fleet.frontend.navigation.viewType
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.each
import fleet.kernel.rete.matches
import fleet.navigation.frontend.api.networkViewTypeId
import fleet.plugins.network.frontend.api.VisibleTcpProxyEntity
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.serializer
import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.ui.components.WebLink

fun ContributionScope.networkDashboardView() {
  // The view takes no arguments, hence Unit's serializer for its state.
  viewType(networkViewTypeId, Unit.serializer()) {
    View { _ ->
      navigationSupport { }
      setupToolClosingPolicy()

      Renderer {
        renderNetworkDashboardView()
      }
    }
  }
}

@Composable
private fun ElnoviaContext.renderNetworkDashboardView() {
  Column(Modifier.background(getTheme().get(ThemeKeys.islandBackground)).padding(8.dp, 8.dp)) {
    VisibleTcpProxyEntity.each().matches().forEach { forwardingEntity ->
      // keyed by entity so each row keeps its own state
      scope(forwardingEntity) {
        Row(verticalAlignment = Alignment.CenterVertically) {
          UiText("FSD:${forwardingEntity.fromPort} -> ")
          WebLink("http://localhost:${forwardingEntity.toPort}")
          Spacer(Modifier.weight(1f))
          // The scope is read during composition so that the click handler can launch the deletion
          // later.
          val pluginScope = getCurrent(localPluginScope)
          GhostButton(IconKeys.close) {
            pluginScope.launch {
              // The deletion runs inside change, within the coroutine launched on the captured
              // plugin scope.
              change {
                forwardingEntity.delete()
              }
            }
          }
        }
      }
    }
  }
}
