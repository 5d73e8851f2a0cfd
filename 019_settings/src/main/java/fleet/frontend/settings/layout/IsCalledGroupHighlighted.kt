/*
 * Tells whether this group equals the debounced called group. A null called group never matches
 * the non-null settingsGroup.
 */
package fleet.frontend.settings.layout

import fleet.frontend.settings.SettingsGroup

private class IsCalledGroupHighlighted(
  private val settingsGroup: SettingsGroup,
  private val debouncedCalledGroupForHighlighting: SettingsGroup?,
) : () -> Boolean {
  override fun invoke(): Boolean =
    settingsGroup == debouncedCalledGroupForHighlighting
}
