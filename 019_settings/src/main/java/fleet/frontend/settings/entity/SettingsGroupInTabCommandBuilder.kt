/*
 * Combines a stored LocationAndGroup target with a caller-supplied id into a GroupInTab command.
 */
package fleet.frontend.settings.entity

import fleet.frontend.navigation.SettingsNavigationTarget

class SettingsGroupInTabCommandBuilder(private val target: SettingsNavigationTarget) : (Long) -> SettingsNavigationCommand {
  /**
   * Any other target kind makes the cast throw ClassCastException; because target is a private
   * val, it is smart-cast afterwards, so target.group compiles.
   */
  override fun invoke(id: Long): SettingsNavigationCommand = SettingsNavigationCommand.GroupInTab((target as SettingsNavigationTarget.LocationAndGroup).location, target.group, id)
}
