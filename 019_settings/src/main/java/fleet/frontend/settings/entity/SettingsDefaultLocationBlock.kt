/*
 * Describes where Settings opens by default: it registers a jump action fired by the OpenSettings
 * action id, labelled "Settings…" and also reachable as "Preferences…", then returns a default
 * location that resolves to the bare JustOpen target.
 */
package fleet.frontend.settings.entity

import fleet.frontend.navigation.DefaultLocation
import fleet.frontend.navigation.DefaultLocationBuilder
import fleet.frontend.navigation.SettingsNavigationTarget
import elnovia.model.FleetActionIds

object SettingsDefaultLocationBlock : (DefaultLocationBuilder<SettingsNavigationTarget>) -> DefaultLocation<SettingsNavigationTarget> {
  override fun invoke(defaultLocationBuilder: DefaultLocationBuilder<SettingsNavigationTarget>): DefaultLocation<SettingsNavigationTarget> {
    defaultLocationBuilder.defineJumpAction {
      trigger(FleetActionIds.OpenSettings.id)
      name = "Settings…"
      alias("Preferences…")
    }
    // The jump action is defined on the builder before the location is built, and the location
    // carries no tab, group or settings key.
    return defaultLocationBuilder.DefaultLocation {
      SettingsNavigationTarget.JustOpen
    }
  }
}
