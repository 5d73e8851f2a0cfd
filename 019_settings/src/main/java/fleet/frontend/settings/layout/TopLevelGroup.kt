package fleet.frontend.settings.layout

import elnovia.ElnoviaContext
import elnovia.StateCell
import fleet.common.settings.SettingsFileLocation
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsGroup
import kotlinx.collections.immutable.PersistentSet
import kotlin.jvm.internal.Ref

/**
 * A top-level group with its subgroups, at the running group index.
 */
internal fun ElnoviaContext.TopLevelGroup(
  groupIndex: Ref.IntRef,
  settingsGroup: SettingsGroup,
  properties: List<SettingProperty>,
  subgroups: List<Pair<SettingsGroup.Subgroup, List<SettingProperty>>>,
  location: Location,
  settingsFileLocation: SettingsFileLocation,
  calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>?>,
  calledGroup: Pair<SettingsGroup, Boolean>?,
  debouncedCalledGroup: SettingsGroup?,
  calledSettingRef: StateCell<String?>,
  lastCalledGroupState: StateCell<SettingsGroup?>,
  currentGroupsState: StateCell<Set<Pair<Int, SettingsGroup>>>,
  failedValidationSetState: StateCell<PersistentSet<Pair<String, SettingsGroup>>>,
  textMatcher: TextMatching.Matcher,
) = renderGroup(groupIndex.element, settingsGroup, properties, subgroups, location, settingsFileLocation, calledGroupRef, calledGroup?.first,
                debouncedCalledGroup, calledSettingRef, lastCalledGroupState, currentGroupsState, false, failedValidationSetState, textMatcher)
