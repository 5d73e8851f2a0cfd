/*
 * Column content that renders one top-level settings group through TopLevelGroup, then renders the
 * last entry of groupsToRender through renderGroup without subgroups. Both calls get the same
 * called-group, called-setting, current-group and validation state cells and the same text
 * matcher. The group index is an IntRef handed to TopLevelGroup, while the last group gets a fixed
 * index.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.ColumnScope

import fleet.common.settings.SettingsFileLocation
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsGroup

import kotlinx.collections.immutable.PersistentSet

import elnovia.StateCell
import kotlin.jvm.internal.Ref

internal class TopLevelGroupLayout(
  private val groupsToRender: List<Pair<SettingsGroup, List<SettingProperty>>>,
  private val location: Location,
  private val settingsFileLocation: SettingsFileLocation,
  private val calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>?>,
  private val calledGroup: Pair<SettingsGroup, Boolean>?,
  private val debouncedCalledGroup: SettingsGroup?,
  private val calledSettingRef: StateCell<String?>,
  private val lastCalledGroupState: StateCell<SettingsGroup?>,
  private val currentGroupsState: StateCell<Set<Pair<Int, SettingsGroup>>>,
  private val failedValidationSetState: StateCell<PersistentSet<Pair<String, SettingsGroup>>>,
  private val textMatcher: TextMatching.Matcher,
  private val groupIndex: Ref.IntRef,
  private val settingsGroup: SettingsGroup,
  private val properties: List<SettingProperty>,
  private val subgroups: List<Pair<SettingsGroup.Subgroup, List<SettingProperty>>>,
) : (ColumnScope) -> Unit {
  override fun invoke(columnScope: ColumnScope) {
    with(columnScope) {
      TopLevelGroup(groupIndex, settingsGroup, properties, subgroups, location, settingsFileLocation, calledGroupRef, calledGroup, debouncedCalledGroup, calledSettingRef, lastCalledGroupState, currentGroupsState, failedValidationSetState, textMatcher)
      // groupsToRender must be non-empty, since last() throws on an empty list.
      val (lastSettingsGroup, lastSettingsGroupProperties) = groupsToRender.last()
      // Int.MAX_VALUE is the index, only the group of calledGroup is passed, and the subgroup flag
      // is true only when the last group is a SettingsGroup.Subgroup.
      renderGroup(Int.MAX_VALUE, lastSettingsGroup, lastSettingsGroupProperties, emptyList(), location, settingsFileLocation, calledGroupRef, calledGroup?.first, debouncedCalledGroup, calledSettingRef, lastCalledGroupState, currentGroupsState, lastSettingsGroup is SettingsGroup.Subgroup, failedValidationSetState, textMatcher)
    }
  }
}
