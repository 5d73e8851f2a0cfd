/*
 * Combines a stored Location target's location with a caller-supplied id into a Tab command.
 */
package fleet.frontend.settings.entity

import fleet.frontend.navigation.SettingsNavigationTarget

class SettingsTabCommandBuilder(private val target: SettingsNavigationTarget) : (Long) -> SettingsNavigationCommand {
  /**
   * Any target other than Location makes the cast throw ClassCastException.
   */
  override fun invoke(id: Long): SettingsNavigationCommand = SettingsNavigationCommand.Tab((target as SettingsNavigationTarget.Location).location, id)
}
