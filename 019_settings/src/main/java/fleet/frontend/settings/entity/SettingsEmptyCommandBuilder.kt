/*
 * Turns an id into an Empty settings navigation command that carries no target data.
 */
package fleet.frontend.settings.entity

object SettingsEmptyCommandBuilder : (Long) -> SettingsNavigationCommand {
  override fun invoke(id: Long): SettingsNavigationCommand = SettingsNavigationCommand.Empty(id)
}
