package fleet.frontend.settings.entity

import fleet.common.settings.SettingsLocation
import fleet.frontend.settings.SettingsGroup

/**
 * What a settings tab is asked to show next. Each command carries a greater id than the one before,
 * so the tab applies each one once, even when the same target is asked for again.
 */
sealed class SettingsNavigationCommand {
  abstract val id: Long

  /** Open the tab as it is. */
  data class Empty(override val id: Long) : SettingsNavigationCommand()

  /** Switch to the tab of [settingsLocation]. */
  data class Tab(val settingsLocation: SettingsLocation, override val id: Long) : SettingsNavigationCommand()

  /** Switch to the tab of [settingsLocation] and scroll to [settingsGroup]. */
  data class GroupInTab(val settingsLocation: SettingsLocation, val settingsGroup: SettingsGroup?, override val id: Long) : SettingsNavigationCommand()

  /** Switch to the tab of [settingsLocation] and scroll to the setting of [key]. */
  data class SettingsKeyInTab(val settingsLocation: SettingsLocation, val key: String, override val id: Long) : SettingsNavigationCommand()
}
