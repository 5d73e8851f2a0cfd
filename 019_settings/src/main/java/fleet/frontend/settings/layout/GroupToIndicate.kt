package fleet.frontend.settings.layout

import elnovia.StateCell
import elnovia.set
import fleet.frontend.settings.SettingsGroup

/**
 * The group the table of contents marks: a group just navigated to while it is listed (it is
 * then remembered as the one before the next), else the group at the top of the view.
 */
internal fun groupToIndicate(
  lastCalledGroup: SettingsGroup?,
  lastLastCalledGroup: SettingsGroup?,
  activeGroup: SettingsGroup?,
  filteredGroups: List<SettingsGroup>,
  lastLastCalledGroupState: StateCell<SettingsGroup?>,
  lastCalledGroupState: StateCell<SettingsGroup?>,
): SettingsGroup? {
  if (lastCalledGroup != null && lastCalledGroup != lastLastCalledGroup && lastCalledGroup in filteredGroups) {
    lastLastCalledGroupState.set(lastCalledGroup)
    return lastCalledGroup
  }
  return activeGroup
}
