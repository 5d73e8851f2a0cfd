/*
 * Lays out one location's settings tab as a row. On the left is a table of contents of fixed
 * width. On the right is either a no-match hint or a scrolled column of the groups. Both sides
 * receive the same state cells for the called group, the last called group, the groups on screen
 * and the failed validations, and through these they share what is asked for, shown and invalid.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollState
import elnovia.ui.core.ScrollTarget
import fleet.common.settings.SettingsFileLocation
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.entity.SettingsTabEntity
import kotlinx.collections.immutable.PersistentSet

/**
 * One location's tab: the table of contents beside the scrolled groups of settings, or a hint
 * when nothing matches the search.
 */
internal fun ElnoviaContext.locationContent(
  byGroupKeys: Map<SettingsGroup, List<SettingProperty>>,
  settingsTab: SettingsTabEntity,
  location: Location,
  searchData: TextInputData,
  calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>?>,
  lastCalledGroupState: StateCell<SettingsGroup?>,
  currentGroupsState: StateCell<Set<Pair<Int, SettingsGroup>>>,
  failedValidationSetState: StateCell<PersistentSet<Pair<String, SettingsGroup>>>,
  theGroupBeforeLastCalledGroupState: StateCell<SettingsGroup?>,
  settingsFileLocation: SettingsFileLocation,
  scrollState: MutableState<ScrollState>,
  calledSettingRef: StateCell<String?>,
  textMatcher: TextMatching.Matcher,
) {
  Row {
    Box(Modifier.width(tableOfContentsWidth)) {
      // TableOfContentSection returns a content lambda that is invoked with this box as receiver.
      // Only this side gets searchData and the cell for the group before the last called one.
      TableOfContentSection(settingsTab, location, byGroupKeys, searchData, calledGroupRef, lastCalledGroupState, currentGroupsState,
                            failedValidationSetState, theGroupBeforeLastCalledGroupState, settingsFileLocation)(this)
    }
    // An empty map means that no group has a setting to show. The table of contents is still laid
    // out, and only the right side changes to the hint.
    if (byGroupKeys.isEmpty()) {
      Column { NoSettingsFound(this) }
    }
    else {
      scroll {
        // Only the scrolled side gets scrollState, calledSettingRef and textMatcher. A new
        // ScrollTarget is passed each time this runs.
        SettingsTabScrollContent(scrollState, byGroupKeys, calledGroupRef, location, settingsFileLocation, calledSettingRef,
                                 lastCalledGroupState, currentGroupsState, failedValidationSetState, textMatcher)(this, ScrollTarget())
      }
    }
  }
}
