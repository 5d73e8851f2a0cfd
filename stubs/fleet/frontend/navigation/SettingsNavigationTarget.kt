// Stand-in for the host's navigation: where the settings view opens (as it is, at a location, a group or a setting).
package fleet.frontend.navigation

import fleet.common.settings.SettingsLocation
import fleet.frontend.settings.SettingsGroup
import kotlinx.serialization.Serializable

@Serializable
sealed class SettingsNavigationTarget {
  @Serializable
  data object JustOpen : SettingsNavigationTarget()

  @Serializable
  data class Location(val location: SettingsLocation) : SettingsNavigationTarget()

  @Serializable
  data class LocationAndGroup(val location: SettingsLocation, val group: SettingsGroup) : SettingsNavigationTarget() {
    /** The group first. */
    constructor(group: SettingsGroup, location: SettingsLocation) : this(location, group)
  }

  @Serializable
  data class LocationAndSettingsKey(val location: SettingsLocation, val key: String) : SettingsNavigationTarget() {
    /** The key first, as the settings links name it. */
    constructor(key: String, location: SettingsLocation) : this(location, key)
  }
}
