package fleet.plugins.whatsNew.frontend

import fleet.frontend.actions.actions
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.viewType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch

/**
 * Loads What's New: the action that shows the post of the running version, and the view it opens.
 */
class WhatsNewPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = WhatsNewPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    actions {
      action(OpenWhatsNewActionID, "What's New") {
        callback {
          pluginScope.launch {
            val version = currentFleetVersion()
            val (content, _) = getWhatsNewContentWithCaching(version)
            navigate(WhatsNewViewTypeID, WhatsNewLocation(version, content), ShowOpts(parentWindow = lastFocusedWindow()))
          }
        }
      }
    }
    viewType(WhatsNewViewTypeID, WhatsNewLocation.serializer()) {
      displayName = "What's New"
      Open { location ->
        // The post's images are kept with the window the view is shown in.
        val window = lastFocusedWindow() ?: return@Open null
        View(window) {
          Renderer { WhatsNewWithPreviewMode(location, window) }
        }
      }
    }
  }
}
