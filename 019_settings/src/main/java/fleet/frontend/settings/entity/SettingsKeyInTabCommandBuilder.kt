/*
 * Combines a stored LocationAndSettingsKey target with a caller-supplied id into a
 * SettingsKeyInTab command.
 */
package fleet.frontend.settings.entity

import fleet.frontend.navigation.SettingsNavigationTarget

class SettingsKeyInTabCommandBuilder(private val target: SettingsNavigationTarget) : (Long) -> SettingsNavigationCommand {
  /**
   * Any other target kind makes the cast throw ClassCastException; because target is a private
   * val, it is smart-cast afterwards, so target.key resolves.
   */
  override fun invoke(id: Long): SettingsNavigationCommand = SettingsNavigationCommand.SettingsKeyInTab((target as SettingsNavigationTarget.LocationAndSettingsKey).location, target.key, id)
}
