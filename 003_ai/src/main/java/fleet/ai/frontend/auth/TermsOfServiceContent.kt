/*
 * Builds column content with a terms-of-service heading, the agreement notice for the given
 * region, and two stacked buttons. Agree writes ConsentResult.Accepted into the consent attribute
 * of the single AuthUserStateEntity. Back writes null into that same attribute. Both writes go
 * through the plugin scope's asynchronous change. The screen keeps no state of its own: what it
 * shows depends only on region and waiting, and waiting puts both buttons into their loading
 * state.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.cloud.AuthUserStateEntity
import fleet.ai.frontend.api.cloud.ConsentResult
import fleet.compose.theme.ai.aiLargeButtonStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.components.largeButtonStyle
import fleet.compose.theme.keys.TextStyleKeys
import fleet.dock.connectors.region.Region
import fleet.frontend.localPluginScope

/**
 * Returns a ColumnScope lambda instead of drawing directly, so the caller chooses which column
 * hosts it.
 */
internal fun termsOfServiceContent(region: Region, waiting: Boolean): ColumnScope.() -> Unit = {
  AiMainContentColumn {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
      UiText("JetBrains AI Terms of Service", style = TextStyleKeys.header2SemiBold)
      Spacer(modifier = Modifier.height(24.dp))
      AiProAgreementNoticeText(region = region)
      Spacer(modifier = Modifier.height(24.dp))
      // The plugin scope is read here, during composition, because the onClick callbacks run
      // outside composition and cannot read a composition local themselves.
      val pluginScope = localPluginScope.current
      Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Button(
          text = "Agree",
          onClick = {
            // Records the accepted consent on the current user state
            pluginScope.changeAsync {
              // When singleOrNull yields null, the let is skipped and the click writes nothing.
              AuthUserStateEntity.singleOrNull()?.let { entity ->
                update(entity) { builder ->
                  builder.set(AuthUserStateEntity.consent, ConsentResult.Accepted)
                }
              }
            }
          },
          loading = waiting,
          style = aiLargeButtonStyle()
        )
        Spacer(modifier = Modifier.height(8.dp))
        Button(
          text = "Back",
          onClick = {
            // Clears the recorded consent
            pluginScope.changeAsync {
              AuthUserStateEntity.singleOrNull()?.let { entity ->
                update(entity) { builder ->
                  builder.set(AuthUserStateEntity.consent, null)
                }
              }
            }
          },
          loading = waiting,
          style = buttonStyle().copy(decorations = largeButtonStyle().decorations)
        )
      }
    }
  }
}
