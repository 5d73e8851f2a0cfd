package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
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
import fleet.frontend.settings.entity.SettingsTabEntity
import kotlinx.collections.immutable.PersistentSet
import kotlinx.coroutines.launch
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.Link
import elnovia.ui.components.TextInput
import elnovia.ui.components.largeTextInputStyle
import elnovia.ui.components.textInputModel
import elnovia.ui.components.tabs.Tab
import elnovia.ui.components.tabs.tabs
import elnovia.ui.core.ScrollState

// Column content of the settings view: search field, spacer and one tab per location with a link to the plugins view.
internal class SettingsTabColumnContent(
  private val searchInputDataCell: StateCell<TextInputData>,
  private val scrollState: MutableState<ScrollState>,
  private val lastQueryForLocation: StateCell<String>,
  private val searchTextFieldFocusRequester: FocusRequester,
  private val locationSwitcherState: StateCell<Location>,
  private val propertiesToShowByLocation: Map<Location, List<SettingProperty>>,
  private val searchQuery: String?,
  private val calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>?>,
  private val lastCalledGroupState: StateCell<SettingsGroup?>,
  private val currentGroupsState: StateCell<Set<Pair<Int, SettingsGroup>>>,
  private val failedValidationSetState: StateCell<PersistentSet<Pair<String, SettingsGroup>>>,
  private val settingsFileLocation: SettingsFileLocation,
  private val calledSettingRef: StateCell<String?>,
  private val textMatcher: TextMatching.Matcher,
  private val settingsTab: SettingsTabEntity,
  private val searchData: TextInputData?,
  private val theGroupBeforeLastCalledGroupState: StateCell<SettingsGroup?>,
) : (ColumnScope) -> Unit {

  /**
   * The suppression covers casting locationSwitcherState to the nullable StateCell<Location?> that
   * tabs takes for onTabSelected.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(columnScope: ColumnScope) {
    with(columnScope) {
      // The focus requester on this field lets code holding searchTextFieldFocusRequester move
      // keyboard focus to the search box.
      TextInput(
        model = textInputModel(searchInputDataCell,
                               onUpdate = searchInputChangedHandler(scrollState, lastQueryForLocation),
                               onValueChanged = searchInputDataChangedHandler(searchInputDataCell)),
        leftIcon = IconKeys.search,
        modifier = Modifier.focusRequester(searchTextFieldFocusRequester),
        placeholder = "Search",
        style = largeTextInputStyle(),
      )
      Spacer(Modifier.height(12.dp))
      // Read here during composition because the Plugins link's click handler runs later, outside
      // composition, and launches navigation in this scope.
      val pluginScope = LocalPluginScope.current
      // Tab order follows the iteration order of propertiesToShowByLocation. Tab is never null, so
      // every location gets a tab, even one whose property list is empty.
      tabs(
        tabs = propertiesToShowByLocation.mapNotNull { (location, properties) ->
          Tab(
            location,
            tabHeader(location, searchQuery, properties),
            {
              // The groupBy runs each time the tab content is built. Groups keep the order in
              // which they first appear in properties, and properties keep their order inside each
              // group.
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
          Link(text = "Plugins", onClick = { pluginScope.launch { navigate(pluginsViewType, PluginsViewLocation.JustOpen, ShowOpts(inWindow = actionContext.windowEntity)) } })
        }
      )
    }
  }
}
