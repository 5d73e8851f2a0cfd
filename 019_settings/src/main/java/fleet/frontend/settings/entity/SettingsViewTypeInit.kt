/*
 * Configures the settings view type (name, main-panel position, icon, default location) and
 * returns its open handler. Each open picks a command builder from the navigation target, creates
 * a settings tab entity with it, and wraps that tab in a view.
 */
package fleet.frontend.settings.entity

import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.SettingsNavigationTarget
import fleet.frontend.navigation.ViewTypeBuilder

internal object SettingsViewTypeInit : (ViewTypeBuilder<SettingsNavigationTarget>) -> Open<SettingsNavigationTarget> {
  override fun invoke(viewType: ViewTypeBuilder<SettingsNavigationTarget>): Open<SettingsNavigationTarget> {
    viewType.displayName = "Settings"
    viewType.defaultPosition = ToolPosition.MainPanel
    viewType.icon = IconKeys.settings
    viewType.defaultLocation(SettingsDefaultLocationBlock)
    // The `when` below has no else branch, so each new target subtype needs its own builder.
    return viewType.Open { target ->
      val commandBuilder = when (target) {
        SettingsNavigationTarget.JustOpen -> SettingsEmptyCommandBuilder
        is SettingsNavigationTarget.Location -> SettingsTabCommandBuilder(target)
        is SettingsNavigationTarget.LocationAndGroup -> SettingsGroupInTabCommandBuilder(target)
        is SettingsNavigationTarget.LocationAndSettingsKey -> SettingsKeyInTabCommandBuilder(target)
      }
      // A fresh tab entity is created on every open, even for a repeated target.
      val settingsTabEntity = createSettingsTab(commandBuilder)
      // The same tab entity is passed to both the view and its content block.
      val view = viewType.View(settingsTabEntity, SettingsViewBlock(settingsTabEntity))
      view
    }
  }
}
