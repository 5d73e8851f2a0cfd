/*
 * Renders one settings group as a column: a top spacer, the group name as a selectable header
 * built from matchedSubstrings with the text matcher, an extra gap for top-level groups only, then
 * the group's properties ordered by priority. The isSubgroup flag picks the spacing, header style
 * and indent at every step. The sorted properties go to GroupPropertiesContent together with the
 * shared state cells. That content is wrapped in withAnimatedSettingsNavigation under a condition
 * that holds while this group equals debouncedCalledGroupForHighlighting.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.settings.SettingsFileLocation
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.priority
import fleet.kernel.plugins.PluginScope

import kotlinx.collections.immutable.PersistentSet

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.RTclosure
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.ui.withModifier

/**
 * Implementing (ColumnScope) -> Unit lets an instance be passed directly as column content, and
 * every input is a read-only constructor field.
 */
internal class GroupColumnContent(
    private val isSubgroup: Boolean,
    private val groupName: String,
    private val textMatcher: TextMatching.Matcher,
    private val groupProperties: List<SettingProperty>,
    private val settingsFileLocation: SettingsFileLocation,
    private val pluginScope: PluginScope,
    private val settingsLocation: Location,
    private val failedValidationListState: StateCell<PersistentSet<Pair<String, SettingsGroup>>>,
    private val calledSettingRef: StateCell<String?>,
    private val subgroups: List<Pair<SettingsGroup, List<SettingProperty>>>,
    private val idx: Int,
    private val calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>?>,
    private val calledGroup: SettingsGroup?,
    private val debouncedCalledGroupForHighlighting: SettingsGroup?,
    private val lastCalledGroupState: StateCell<SettingsGroup?>,
    private val currentGroupState: StateCell<Set<Pair<Int, SettingsGroup>>>,
    private val settingsGroup: SettingsGroup
) : (ColumnScope) -> Unit {

    /**
     * The receiver is cast to ElnoviaContext, so any other ColumnScope fails here with
     * ClassCastException.
     */
    override fun invoke(elnovia: ColumnScope) {
        RTenterScope(elnovia as ElnoviaContext, 80)
        (elnovia as ElnoviaContext).Spacer(Modifier.height(if (isSubgroup) 24.dp else 20.dp))
        RTexitScope(elnovia)

        val headerTextStyle = if (isSubgroup) TextStyleKeys.header3SemiBold else TextStyleKeys.header2SemiBold
        // Subgroups use a fixed 48.dp indent, while a top-level header starts 4.dp past
        // WIDTH_BEFORE_GROUP_ISLAND.
        val padding = if (isSubgroup) {
            48.dp
        } else {
            WIDTH_BEFORE_GROUP_ISLAND + 4.dp
        }

        RTenterScope(elnovia, 82)
        // The start padding reaches the header through withModifier rather than through the
        // SelectableText modifier.
        with(Modifier.padding(start = padding)) {
            (elnovia as ElnoviaContext).withModifier(this, RTclosure(arrayOf(groupName, textMatcher, headerTextStyle)) { elnovia: ElnoviaContext ->
                elnovia.withTextStyle(headerTextStyle) {
                    // The plain Modifier here is deliberate, because putting the padding here as
                    // well would indent the header twice.
                    elnovia.SelectableText(
                        text = groupName.matchedSubstrings(textMatcher),
                        modifier = Modifier
                    )
                }
            })
        }
        RTexitScope(elnovia)

        // Only top-level groups get the extra 12.dp gap between the header and the properties.
        if (!isSubgroup) {
            RTenterScope(elnovia, 83)
            (elnovia as ElnoviaContext).Spacer(Modifier.height(12.dp))
            RTexitScope(elnovia)
        }

        // Sorts highest priority first, reading the priority from the key for FromKey and from the
        // property itself for Other. The sort is stable, so priorities [1, 5, 1] come out as [5,
        // 1, 1], with the two 1s kept in their original order.
        val sortedGroupProperties = groupProperties.sortedByDescending {
            when (it) {
                is SettingProperty.FromKey -> it.key.priority
                is SettingProperty.Other -> it.priority
            }
        }

        // The RTclosure array lists exactly the GroupPropertiesContent arguments in the same
        // order, so adding a constructor argument there means adding it to the array too.
        RTenterScope(elnovia, 115)
        (elnovia as ElnoviaContext).withAnimatedSettingsNavigation(
            { settingsGroup == debouncedCalledGroupForHighlighting },
            RTclosure(
                arrayOf(
                    isSubgroup, sortedGroupProperties, settingsFileLocation, pluginScope, textMatcher, settingsLocation,
                    failedValidationListState, calledSettingRef, subgroups, idx, calledGroupRef, calledGroup,
                    debouncedCalledGroupForHighlighting, lastCalledGroupState, currentGroupState
                ),
                GroupPropertiesContent(
                    isSubgroup, sortedGroupProperties, settingsFileLocation, pluginScope, textMatcher, settingsLocation, failedValidationListState, calledSettingRef, subgroups, idx, calledGroupRef, calledGroup, debouncedCalledGroupForHighlighting, lastCalledGroupState, currentGroupState
                )
            )
        )
        RTexitScope(elnovia)
    }
}
