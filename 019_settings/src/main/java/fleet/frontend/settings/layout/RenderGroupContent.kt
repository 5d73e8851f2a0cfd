/*
 * Draws one settings group inside a Box. The layout is a bold header with a search icon, then each
 * of the group's properties, then each nested subgroup drawn recursively through RenderGroup.
 * Groups with no subgroups also get a selection overlay. Each StateCell is shared with the caller
 * and passed on unchanged to every subgroup. So writes from any depth reach the same cells: the
 * failed-validation set, the called-setting key and the called-group pair. The currentGroupState
 * cell is only read here.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import fleet.common.settings.SettingsFileLocation
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsGroup
import fleet.kernel.plugins.PluginScope
import kotlinx.collections.immutable.PersistentSet
import kotlinx.serialization.json.JsonElement
import elnovia.StateCell
import elnovia.set

/**
 * The caller supplies the group and its matched properties, its subgroups paired with their
 * properties, an index used for selection matching, and the shared cells.
 */
private class RenderGroupContent(private val isSubgroup: Boolean,
                                 private val groupName: String,
                                 private val textMatcher: TextMatching.Matcher,
                                 private val groupProperties: List<SettingProperty>,
                                 private val settingsGroup: SettingsGroup,
                                 private val debouncedCalledGroupForHighlighting: SettingsGroup,
                                 private val settingsFileLocation: SettingsFileLocation,
                                 private val pluginScope: PluginScope,
                                 private val settingsLocation: Location,
                                 private val failedValidationListState: StateCell<PersistentSet<Pair<String, SettingsGroup>>>,
                                 private val calledSettingRef: StateCell<String?>,
                                 private val subgroups: List<Pair<SettingsGroup, List<SettingProperty>>>,
                                 private val idx: Int,
                                 private val calledGroupRef: StateCell<Pair<SettingsGroup?, Boolean>>,
                                 private val calledGroup: SettingsGroup?,
                                 private val lastCalledGroupState: StateCell<SettingsGroup?>,
                                 private val currentGroupState: StateCell<Set<Pair<Int, SettingsGroup?>>?>,) : (BoxScope) -> Unit {
  override fun invoke(boxScope: BoxScope) {
    with(boxScope) {
      Column {
        // The header row is at least 32dp tall so the name and the optional icon stay vertically
        // centred.
        Row(modifier = Modifier.defaultMinSize(minHeight = 32.dp).padding(horizontal = 8.dp).wrapContentSize(), verticalAlignment = Alignment.CenterVertically) {
          Text(text = groupName, color = MaterialTheme.theme.color.onSurface, style = MaterialTheme.theme.typography.typography.copy(fontWeight = FontWeight.Bold))
          // The search icon is shown only when the matcher reports that any property matched the
          // query.
          if (textMatcher.anyProperty) {
            Box(modifier = Modifier.size(20.dp), contentAlignment = Alignment.Center) {
              Icon(painter = painterResource(Res.drawable.search), tint = MaterialTheme.theme.color.info, contentDescription = null)
            }
          }
        }
        // For each property, isCalled is true only when this group is the called group and
        // calledSettingRef holds the property's key. Highlighting depends only on the debounced
        // group being this one. Clearing resets calledGroupRef to (null, false).
        groupProperties.forEachIndexed { _: Int, property: SettingProperty ->
          SettingPropertyDisplay(setting = property, showGroup = false, settingsFileLocation = settingsFileLocation, pluginScope = pluginScope, onSettingChanged = { _: JsonElement ->
            reportUsage(location = settingsLocation, setting = property, operation = Operation.Modify)
          }, isCalled = calledGroup == settingsGroup && calledSettingRef.deref() == property.getKey(), isHighlighted = debouncedCalledGroupForHighlighting == settingsGroup, clearCalledGroup = {
            calledGroupRef.set(null to false)
          }, onValidationListStateUpdated = { change: SettingPropertyDisplay.Change, key: String ->
            when (change) {
              // Failed validations are stored as (key, group) pairs. The same key in two groups
              // gives two entries, and adding a pair that is already present leaves the set
              // unchanged.
              SettingPropertyDisplay.Change.Add -> failedValidationListState.update { it.add(key to settingsGroup) }
              SettingPropertyDisplay.Change.Remove -> failedValidationListState.update { it.remove(key to settingsGroup) }
            }
          })
        }
        if (subgroups.isNotEmpty()) {
          // Each subgroup is drawn with isSubgroup set to true and with the parent's idx.
          // allGroups is the list of this group's subgroups, not the full group list.
          subgroups.forEachIndexed { _: Int, (subgroup, subgroupProperties) ->
            RenderGroup(isSubgroup = true, groupName = subgroup.name.localize(), allGroups = subgroups, idx = idx, textMatcher = textMatcher, groupProperties = subgroupProperties, settingsGroup = subgroup, calledGroupRef = calledGroupRef, lastCalledGroupState = lastCalledGroupState, calledGroup = calledGroup, calledSettingRef = calledSettingRef, debouncedCalledGroupForHighlighting = debouncedCalledGroupForHighlighting, settingsFileLocation = settingsFileLocation, pluginScope = pluginScope, location = settingsLocation, failedValidationListState = failedValidationListState, currentGroupState = currentGroupState)
          }
        }
      }
      // The selection overlay is built only for groups without subgroups, so a parent group never
      // gets its own overlay.
      if (subgroups.isEmpty()) {
        // The Box matches the size of its parent and follows the Column in the same BoxScope, so
        // it covers the whole group area.
        Box(modifier = Modifier.matchParentSize(), propagateMinConstraints = true) {
          // A null set draws nothing. For example, with currentGroups = {(2, g)} the overlay
          // appears only where idx is 2 and settingsGroup equals g.
          currentGroupState()?.let { currentGroups: Set<Pair<Int, SettingsGroup?>> ->
            if (currentGroups.any { (i, group) -> i == idx && group == settingsGroup }) {
              Box(modifier = Modifier.fillMaxSize().then(Modifier.background(MaterialTheme.theme.color.selectedColor.copy(alpha = 0.5f)).background(MaterialTheme.theme.color.surface).padding(1.dp)))
            }
          }
        }
      }
    }
  }
}
