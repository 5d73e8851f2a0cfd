/*
 * Renders one topology endpoint's header row: its name and route in header style, then a button
 * for endpoints not connected directly. The button depends on whether the socket is alive and
 * whether the route is in the banned set. Disconnect goes through DisconnectEndpointHandler, and
 * Connect starts connectEndpointSaga as a saga in the plugin scope.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.noriaCollectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.connectedDirectly
import fleet.common.topology.socketIsAlive
import fleet.compose.theme.components.DangerousButton
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.theme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.LocalPluginScope
import fleet.kernel.saga
import kotlinx.coroutines.flow.map
import elnovia.ElnoviaContext

/**
 * Used as a RowScope content function; all state is read inside invoke, so the class keeps only
 * the endpoint and the context that collects the banned-route flow.
 */
internal class EndpointDetailsContent(
  private val endpoint: TopologyEndpointEntity,
  private val endpointDetailsContext: ElnoviaContext,
) : (RowScope) -> Unit {
  override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      UiText(text = endpoint.presentableName, style = TextStyleKeys.header2)
      UiText(text = " route=${endpoint.route}", color = theme[ThemeKeys.textTertiary], style = TextStyleKeys.header2)

      Spacer(Modifier.width(12.dp))
      if (!endpoint.connectedDirectly) {
        val pluginScope = LocalPluginScope.current
        val localEndpoint = endpoint
        // The endpoint can be connected only while its route is not banned
        val enabledState = bannedFlow().map { set -> !set.contains(localEndpoint.route) }
          .noriaCollectAsState(endpointDetailsContext, false)
        // Starts as false until bannedFlow first emits, so until then any endpoint not connected
        // directly shows the Connect button.
        val enabled = enabledState.value
        // A button appears when the socket is alive or the route is banned; a route that is not
        // banned with a dead socket shows no button and no spacer.
        if (endpoint.socketIsAlive || !enabled) {
          if (enabled) {
            DangerousButton(
              text = "Disconnect From Workspace",
              onClick = DisconnectEndpointHandler(pluginScope, endpoint)
            )
          }
          else {
            // Reached whenever the route is in the banned set, whatever the socket state.
            PrimaryButton(
              text = "Connect",
              onClick = { pluginScope.saga { connectEndpointSaga(endpoint) } }
            )
          }
          // This vertical gap follows only when a button was drawn.
          Spacer(Modifier.height(12.dp))
        }
      }
    }
  }

}
