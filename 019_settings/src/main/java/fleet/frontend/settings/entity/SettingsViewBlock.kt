/*
 * Builds the view for one settings tab. The view starts at JustOpen, and each navigation request
 * is broken into location, group and key and passed to the tab's navigateTo. The status bar has no
 * content, and the renderer draws settingsView for the same tab. The view's navigation and
 * rendering both act on that one SettingsTabEntity.
 */
package fleet.frontend.settings.entity

import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.SettingsNavigationTarget
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewHandle
import fleet.frontend.navigation.navigationSupport
import fleet.frontend.settings.layout.settingsView
import fleet.frontend.ui.components.StatusBar
import kotlinx.coroutines.CoroutineScope

internal class SettingsViewBlock(private val settingsTab: SettingsTabEntity) : (ViewBuilder<SettingsNavigationTarget>, ViewHandle<SettingsNavigationTarget>) -> Renderer {
  override fun invoke(viewBuilder: ViewBuilder<SettingsNavigationTarget>, viewHandle: ViewHandle<SettingsNavigationTarget>): Renderer {
    viewBuilder.currentLocation {
      SettingsNavigationTarget.JustOpen
    }

    // A new Navigation object is made for each target, and its suspend navigate runs inside the
    // supplied CoroutineScope.
    viewBuilder.navigationSupport { target ->

      object : Navigation {
        override suspend fun CoroutineScope.navigate() {
          // Each target kind only carries part of location, group and settings key.
          val (settingsLocation, settingsGroup, settingsKey) = when (target) {
            SettingsNavigationTarget.JustOpen -> Triple(null, null, null)
            is SettingsNavigationTarget.Location -> Triple(target.location, null, null)
            is SettingsNavigationTarget.LocationAndGroup -> Triple(target.location, target.group, null)
            is SettingsNavigationTarget.LocationAndSettingsKey -> Triple(target.location, null, target.key)
          }
          // Missing parts are passed as null, so JustOpen sends three nulls.
          settingsTab.navigateTo(settingsLocation, settingsGroup, settingsKey)
        }
      }
    }

    viewBuilder.statusBar {
      renderer {
        // The status bar is given an empty content block.
        StatusBar {}
      }
    }
    return viewBuilder.Renderer {
      // Rendering uses the same settingsTab instance that navigation updates.
      settingsView(settingsTab)
    }
  }
}
