/*
 * A selector that ignores its Long argument and always returns the captured navigation command's
 * id.
 */
package fleet.frontend.settings.layout

import fleet.frontend.settings.entity.SettingsNavigationCommand

private class SettingsNavigationIdSelector(private val settingsNavigationCommand: SettingsNavigationCommand) : (Long) -> Long {
  override fun invoke(p1: Long): Long = settingsNavigationCommand.id
}
