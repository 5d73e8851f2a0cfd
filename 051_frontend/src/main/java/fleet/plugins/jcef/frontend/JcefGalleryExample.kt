/*
 * Registers a "Browser (JCEF)" gallery entry whose "Basic" example shows a URL text field above a
 * 600 dp browser area. The example holds three states: the URL, the browser entity (null until a
 * background effect creates it) and a page load status. A second effect loads the current URL into
 * the entity and records Loading, Loaded or Error, and the render code picks a spinner, the
 * browser view or an error message from these. On destroy, any stored entity is disposed through
 * the passed plugin scope.
 */
package fleet.plugins.jcef.frontend

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.LaunchedBackgroundEffect
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.gallery
import fleet.compose.theme.components.progressIndicators.ProgressSpinner
import fleet.frontend.LocalPluginScope
import fleet.frontend.navigation.RenderLocation
import fleet.frontend.renderEntity
import fleet.frontend.ui.internal.uiGallery
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.util.async.catching
import elnovia.ElnoviaContext
import elnovia.onDestroy
import elnovia.state
import elnovia.ui.components.TextInput
import elnovia.ui.withModifier

fun ContributionScope.registerJcefGalleryExample(pluginScope: PluginScope) {
  uiGallery {
    gallery("Browser (JCEF)", { null }) {
      example("Basic") {
        browserExample(pluginScope)
      }
    }
  }
}

@Composable
fun ElnoviaContext.browserExample(pluginScope: PluginScope) {
  val urlState = state {
    "https://start-page.example/"
  }
  Column {
    Row {
      TextInput(
        value = urlState.read(),
        modifier = Modifier.fillMaxWidth(),
        onValueChange = { newUrl -> urlState.update { newUrl } },
        label = { UiText("Url to go: ") }
      )
    }
    Spacer(Modifier.height(8.dp))
    withModifier(Modifier.size(Dp.Infinity, 600.dp)) {
      // Stays null until the creation effect stores an entity; null selects the "Loading browser
      // view" branch and makes onDestroy skip disposal.
      val browserEntityState = state<JcefBrowserEntity?> {
        null
      }

      onDestroy {
        // The entity is read at destroy time, so if none has been stored yet, nothing is disposed
        // here.
        val entity = browserEntityState.read() ?: return@onDestroy
        dispose(pluginScope, entity)
      }

      val pageLoadState = state {
        PageLoadState.Loading
      }

      // Creation uses the plugin scope from the composition local, while disposal uses the
      // pluginScope parameter.
      val pluginScope1 = LocalPluginScope.current
      LaunchedBackgroundEffect {
        val jcefBrowserEntity = createJcefBrowserEntity(pluginScope1, BrowserId.unique())
        // Storing the entity switches rendering out of the browser-loading branch and changes a
        // key of the load effect below.
        browserEntityState.update { jcefBrowserEntity }
      }

      // Loads the page again whenever the browser entity or the URL changes
      LaunchedBackgroundEffect(browserEntityState.read(), urlState.read()) {
        // Until the entity exists this run does nothing, so a URL typed meanwhile is loaded only
        // after creation.
        val browserEntity = browserEntityState.read() ?: return@LaunchedBackgroundEffect
        val url = urlState.read()
        catching {
          // Resetting to Loading first hides the previous Loaded or Error result while the new URL
          // loads.
          pageLoadState.update { PageLoadState.Loading }
          browserEntity.browser.loadUrl(url)
          // Loaded is set only if loadUrl returns without throwing; any failure goes to onFailure
          // and sets Error.
          pageLoadState.update { PageLoadState.Loaded }
        }.onFailure {
          it.printStackTrace()
          pageLoadState.update { PageLoadState.Error }
        }
      }

      val browserEntity = browserEntityState.read()
      if (browserEntity == null) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
          ProgressSpinner()
          Spacer(Modifier.width(8.dp))
          UiText("Loading browser view")
        }
      }
      else {
        when (pageLoadState.read()) {
          PageLoadState.Loading -> {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
              ProgressSpinner()
              Spacer(Modifier.width(8.dp))
              UiText("Loading page")
            }
          }
          PageLoadState.Loaded -> {
            // Only the Loaded state renders the browser entity; Loading and Error show text in its
            // place.
            renderEntity(browserEntity, RenderLocation.CustomInView)
          }
          PageLoadState.Error -> {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
              ProgressSpinner()
              Spacer(Modifier.width(8.dp))
              UiText("Failed to load page", color = Color.Red)
            }
          }
        }
      }
    }
  }
}
