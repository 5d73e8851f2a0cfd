/*
 * Builds the render function for a web app preview as a full-width, horizontally centered column.
 * The browser header is always on top. Below it comes a spinner while loading, an error view on
 * error, and the preview body otherwise.
 */
package fleet.ai.webApp.frontend.render

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.ai.webApp.frontend.WebAppPreviewEntity
import fleet.ai.webApp.frontend.WebPageState
import fleet.compose.theme.components.progressIndicators.ProgressSpinner
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

/**
 * The state is read each time the returned lambda composes, not when this function is called.
 */
fun renderWebPageWithControls(entity: WebAppPreviewEntity): @Composable ElnoviaContext.(RenderOptions) -> Unit = { options ->
  Column(
    modifier = Modifier.fillMaxWidth(),
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    BrowserHeaderView(entity)
    when (entity.state) {
      WebPageState.Loading -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        ProgressSpinner(color = theme[ThemeKeys.textSecondary])
      }
      WebPageState.Error -> {
        // render error
        renderError(entity)
      }
      else -> {
        // This runs for any state other than Loading or Error. PreviewView may still draw nothing
        // here.
        PreviewView(entity, options)
      }
    }
  }
}
