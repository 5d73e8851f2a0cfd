/*
 * Builds the scrollable column of settings groups and the search column that hosts it.
 * SettingsTabColumnContent takes properties keyed by group and orders the predefined top-level
 * groups. It attaches each group's subgroups and collects properties of unlisted groups into the
 * others group. Every group is drawn through renderGroup with a running index that counts
 * top-level groups and subgroups alike. The last top-level group, together with others, sits in a
 * custom Layout that shifts its content up by the shared scroll state's value. SearchColumnContent
 * draws the search field above a tab row with one tab per location, built from the same kinds of
 * shared state cells.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.model.components.TextInputData
import elnovia.ui.components.Link
import elnovia.ui.components.TextInput
import elnovia.ui.components.largeTextInputStyle
import elnovia.ui.components.tabs.Tab
import elnovia.ui.components.tabs.tabs
import elnovia.ui.components.textInputModel
import elnovia.ui.core.ScrollState
import fleet.common.settings.SettingsFileLocation
import fleet.compose.theme.text.TextMatching
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.windowEntity
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.PluginsViewLocation
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.pluginsViewType
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.entity.SettingsTabEntity
import kotlinx.collections.immutable.PersistentSet
import kotlinx.coroutines.launch

/**
 * Used as a composable column body. Of its state cells only calledGroupRef is read here, once per
 * composition; the rest are passed through unchanged to renderGroup.
 */
internal class SettingsTabColumnContent(
  private val byGroupKeys: Map<SettingsGroup, List<SettingProperty>>,
  private val calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>?>,
  private val scrollState: MutableState<ScrollState>,
  private val location: Location,
  private val settingsFileLocation: SettingsFileLocation,
  private val calledSettingRef: StateCell<String?>,
  private val lastCalledGroupState: StateCell<SettingsGroup?>,
  private val currentGroupsState: StateCell<Set<Pair<Int, SettingsGroup>>>,
  private val failedValidationSetState: StateCell<PersistentSet<Pair<String, SettingsGroup>>>,
  private val textMatcher: TextMatching.Matcher,
) : (ColumnScope) -> Unit {

  @Composable
  override fun invoke(thisColumn: ColumnScope) = with(thisColumn) {

    // Entries sorted with GroupOrderComparator. This list feeds the subgroup lookup and
    // withOthersGroup, while the on-screen order of top-level groups comes from orderedGroupKeys.
    val settingsGroupsWithProperties: List<Pair<SettingsGroup, List<SettingProperty>>> =
      byGroupKeys.entries.map { it.key to it.value }.sortedWith(GroupOrderComparator())

    // Keeps only subgroup entries, in the sorted order, so groupBy below preserves that order
    // inside each parent's list.
    val subgroupsToProperties: List<Pair<SettingsGroup.Subgroup, List<SettingProperty>>> =
      settingsGroupsWithProperties.mapNotNull {
        (key, value) ->
        (key as? SettingsGroup.Subgroup)?.let { it to value }
      }

    val subgroupsByParentGroupKey: Map<SettingsGroup.TopLevelGroup, List<Pair<SettingsGroup.Subgroup, List<SettingProperty>>>> = subgroupsToProperties.groupBy { it.first.parentGroup }

    // A predefined top-level group is shown when it has its own properties or at least one
    // subgroup with properties. For example, a group with no direct entries but one populated
    // subgroup still appears.
    val orderedGroupKeys: List<SettingsGroup> = SettingsGroups.withoutOthersOrdered.filter {
      it is SettingsGroup.TopLevelGroup && (byGroupKeys[it] != null || subgroupsByParentGroupKey.containsKey(it))
    }

    //If the group was not part of the predefined ones, we render them in the "others" group
    val withOthersGroup = byGroupKeys.entries.filterNot {
      // Keeps entries whose group, or whose subgroup's parent, is not predefined. Hidden yields
      // true, so filterNot drops it and hidden properties are not rendered by this class.
      when (val key = it.key) {
        is SettingsGroup.TopLevelGroup -> {
          SettingsGroups.withoutOthersOrdered.contains(key)
        }
        is SettingsGroup.Subgroup -> {
          SettingsGroups.withoutOthersOrdered.contains(key.parentGroup)
        }
        SettingsGroup.Hidden -> {
          true
        }
      }
    }.flatMap { it.value }.let {
        // Others is appended after the sorted groups only when unlisted properties exist, which is
        // what the lastOrNull checks further down look for.
        if (it.isNotEmpty()) {
           settingsGroupsWithProperties + (SettingsGroups.others to it)
        } else {
           settingsGroupsWithProperties
        }
    }

    // Counts top-level groups and subgroups together: a group with two subgroups at index 0 moves
    // the next group to index 3.
    var groupIndex = 0
    val calledGroup = calledGroupRef.read()
    // Only a called group whose flag is true is offered for highlighting. With false, null goes to
    // the helper below, while renderGroup still receives the called group itself.
    val calledGroupToHighlight = calledGroup?.let {
      if (calledGroup.second) {
        calledGroup.first
      } else {
        null
      }
    }
    // Derives a value from the highlight candidate with debouncedNonNullValue and 2000L.
    // renderGroup receives it next to the raw called group.
    val debouncedCalledGroup = debouncedNonNullValue(calledGroupToHighlight, 2000L)
    orderedGroupKeys.forEachIndexed { index, settingsGroup ->
      val properties: List<SettingProperty> = byGroupKeys[settingsGroup] ?: emptyList()
      val subgroups: List<Pair<SettingsGroup.Subgroup, List<SettingProperty>>> = subgroupsByParentGroupKey[settingsGroup] ?: emptyList()
      // Every predefined group except the last is emitted straight into the column.
      if (index != orderedGroupKeys.lastIndex) {
        renderTopLevelGroup(
          groupIndex = groupIndex,
          settingsGroup = settingsGroup,
          properties = properties,
          subgroups = subgroups,
          location = location,
          settingsFileLocation = settingsFileLocation,
          calledGroupRef = calledGroupRef,
          calledGroup = calledGroup,
          debouncedCalledGroup = debouncedCalledGroup,
          calledSettingRef = calledSettingRef,
          lastCalledGroupState = lastCalledGroupState,
          currentGroupsState = currentGroupsState,
          failedValidationSetState = failedValidationSetState,
          textMatcher = textMatcher
        )
        // Extra spacing follows only groups without subgroups.
        if (subgroups.isEmpty()) {
          Spacer(Modifier.height(10.dp))
        }
      } else {
        // Scroll offset in dp, taken from the shared scroll state, that the layout below uses to
        // shift the last block upward.
        val scrollHeight = memo { scrollState.value.value.dp }
        // The last top-level group is laid out together with the "others" group, if there is one
        val groupsContent: ElnoviaContext.() -> Unit = {
          renderTopLevelGroup(
            groupIndex = groupIndex,
            settingsGroup = settingsGroup,
            properties = properties,
            subgroups = subgroups,
            location = location,
            settingsFileLocation = settingsFileLocation,
            calledGroupRef = calledGroupRef,
            calledGroup = calledGroup,
            debouncedCalledGroup = debouncedCalledGroup,
            calledSettingRef = calledSettingRef,
            lastCalledGroupState = lastCalledGroupState,
            currentGroupsState = currentGroupsState,
            failedValidationSetState = failedValidationSetState,
            textMatcher = textMatcher
          )
          val othersGroup = withOthersGroup.lastOrNull()
          if (othersGroup != null && othersGroup.first == SettingsGroups.others) {
            // Others is placed after the last group, at the index just past its subgroups:
            // groupIndex 3 with two subgroups gives 3 + 1 + 2 = 6.
            renderGroup(
              groupIndex + 1 + subgroups.size,
              othersGroup.first,
              othersGroup.second,
              emptyList(),
              location,
              settingsFileLocation,
              calledGroupRef,
              calledGroup?.first,
              debouncedCalledGroup,
              calledSettingRef,
              lastCalledGroupState,
              currentGroupsState,
              false,
              failedValidationSetState,
              textMatcher,
            )
          }
        }

        // The policy is rebuilt only when scrollHeight changes, because the measure lambda
        // captures that value.
        val result = remember(scrollHeight) {
          // Measures the first child with the available height plus the offset, and reports
          // exactly the incoming max size for itself. With maxHeight 800px and a 200px offset, the
          // child may be up to 1000px tall.
          val result: MeasureScope.(List<Measurable>, Constraints) -> MeasureResult = {
            measurables: List<Measurable>, constraints: Constraints ->
            val placeable = measurables[0].measure(Constraints(maxWidth = constraints.maxWidth, maxHeight = constraints.maxHeight + scrollHeight.roundToPx()))
            layout(constraints.maxWidth, constraints.maxHeight) {
              // Negative y moves the child up by the offset. In the 800px/200px example, the
              // child's rows 200 to 1000 land in the visible 800px.
              placeable.placeRelative(0, -scrollHeight.roundToPx())
            }
          }
          MeasurePolicy(result)
        }

        // The last group and others are composed inside this Layout rather than directly in the
        // column, so they follow the scroll offset.
        Layout(
          content = groupsContent,
          measurePolicy = result
        )
      }


      // Advanced after both branches, so after the loop it equals the number of groups plus
      // subgroups rendered.
      groupIndex += 1 + subgroups.size
    }
    // With no predefined group to attach it to, others is rendered on its own, directly in the
    // column, at index 0 because the loop did not run.
    if (orderedGroupKeys.isEmpty()) {
      val othersGroup = withOthersGroup.lastOrNull()
      if (othersGroup != null && othersGroup.first == SettingsGroups.others) {
        renderGroup(
          groupIndex,
          othersGroup.first,
          othersGroup.second,
          emptyList(),
          location,
          settingsFileLocation,
          calledGroupRef,
          calledGroup?.first,
          debouncedCalledGroup,
          calledSettingRef,
          lastCalledGroupState,
          currentGroupsState,
          false,
          failedValidationSetState,
          textMatcher,
        )
      }
    }
  }

  /**
   * Forwards to renderGroup with properties before subgroups. It keeps only the group part of the
   * called pair and passes false for the flag argument, the same value the others calls use.
   */
  @Composable
  private fun ElnoviaContext.renderTopLevelGroup(
    groupIndex: Int,
    settingsGroup: SettingsGroup,
    subgroups: List<Pair<SettingsGroup.Subgroup, List<SettingProperty>>>,
    properties: List<SettingProperty>,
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
  ) {
    renderGroup(
      groupIndex,
      settingsGroup,
      properties,
      subgroups,
      location,
      settingsFileLocation,
      calledGroupRef,
      calledGroup?.first,
      debouncedCalledGroup,
      calledSettingRef,
      lastCalledGroupState,
      currentGroupsState,
      false,
      failedValidationSetState,
      textMatcher,
    )
  }
}

// Column content of the settings view: search field, spacer and one tab per location with a link to the plugins view.
internal class SearchColumnContent(
  private val searchInputDataCell: StateCell<TextInputData>,
  private val scrollState: MutableState<ScrollState>,
  private val lastQueryForLocation: StateCell<String>,
  private val searchTextFieldFocusRequester: FocusRequester,
  private val locationSwitcherState: StateCell<Location>,
  private val propertiesToShowByLocation: Map<Location, List<SettingProperty>>,
  private val searchQuery: String,
  private val calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>?>,
  private val lastCalledGroupState: StateCell<SettingsGroup?>,
  private val currentGroupsState: StateCell<Set<Pair<Int, SettingsGroup>>>,
  private val failedValidationSetState: StateCell<PersistentSet<Pair<String, SettingsGroup>>>,
  private val settingsFileLocation: SettingsFileLocation,
  private val calledSettingRef: StateCell<String?>,
  private val textMatcher: TextMatching.Matcher,
  private val settingsTab: SettingsTabEntity,
  private val searchData: TextInputData,
  private val theGroupBeforeLastCalledGroupState: StateCell<SettingsGroup?>,
) : (ColumnScope) -> Unit {

  /**
   * The unchecked cast lets the location state cell serve as the tab selection target, which is
   * typed for a nullable location.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(columnScope: ColumnScope) {
    with(columnScope) {
      // Edits go through SettingsSearchChangeHandler with the shared scroll state and last-query
      // cell. Value changes go through SettingsSearchClearHandler on the same input cell. The
      // focus requester lets other code move focus into this field.
      TextInput(
        model = textInputModel(searchInputDataCell,
                               onUpdate = SettingsSearchChangeHandler(scrollState, lastQueryForLocation),
                               onValueChanged = SettingsSearchClearHandler(searchInputDataCell)),
        leftIcon = IconKeys.search,
        modifier = Modifier.focusRequester(searchTextFieldFocusRequester),
        placeholder = "Search",
        style = largeTextInputStyle(),
      )
      Spacer(Modifier.height(12.dp))
      // Read during composition, because the link's click callback runs outside it, where
      // composition locals are not available.
      val pluginScope = LocalPluginScope.current
      // One tab per location, in the map's iteration order; mapNotNull drops none, since every Tab
      // is constructed. The trailing Plugins link launches navigation to the plugins view in the
      // current window as a coroutine in the plugin scope.
      tabs(
        tabs = propertiesToShowByLocation.mapNotNull { (location, properties) ->
          Tab(
            location,
            SettingsTabContent(location, searchQuery, properties),
            {
              // Tab content groups that location's properties by their group, the same map shape
              // SettingsTabColumnContent takes, and hands it to location with the shared state
              // cells.
              location(
                scrollState,
                properties.groupBy { property -> property.group },
                calledGroupRef,
                location,
                lastCalledGroupState,
                currentGroupsState,
                failedValidationSetState,
                settingsFileLocation,
                calledSettingRef,
                textMatcher,
                settingsTab,
                searchData,
                theGroupBeforeLastCalledGroupState
              )
            },
          )
        },
        scrollable = false,
        onTabSelected = locationSwitcherState as StateCell<Location?>,
        end = {
          Link(title = "Plugins", onClick = { pluginScope.launch { navigate(pluginsViewType, PluginsViewLocation.JustOpen, ShowOpts(window = actionContext.windowEntity)) } })
        }
      )
    }
  }
}
