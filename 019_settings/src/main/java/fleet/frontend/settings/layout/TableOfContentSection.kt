/*
 * Renders the table of contents for one settings location by handing the shared called-group,
 * current-group and validation state cells to tableOfContent. A tree state comes from durableState
 * on the settings tab, under a key that names the location. The groups are ordered by
 * SettingsGroups.all, and search counts as active when the search text is non-blank. The
 * tableOfContent call sits between enterScope and exitScope on the location.
 */
package fleet.frontend.settings.layout

import fleet.common.settings.SettingsFileLocation
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.entity.SettingsTabEntity
import fleet.frontend.ui.db.durableState

import kotlinx.collections.immutable.PersistentSet

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.model.components.TextInputData
import elnovia.model.components.TreeState

internal class TableOfContentSection(
  private val settingsTab: SettingsTabEntity,
  private val location: Location,
  private val byGroupKeys: Map<SettingsGroup, List<SettingProperty>>,
  private val searchData: TextInputData,
  private val calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>?>,
  private val lastCalledGroupState: StateCell<SettingsGroup?>,
  private val currentGroupsState: StateCell<Set<Pair<Int, SettingsGroup>>>,
  private val failedValidationSetState: StateCell<PersistentSet<Pair<String, SettingsGroup>>>,
  private val theGroupBeforeLastCalledGroupState: StateCell<SettingsGroup?>,
  private val settingsFileLocation: SettingsFileLocation,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    with(context) {
      // The key embeds the location, so each location in the same tab keeps its own tree state.
      val tableOfContentTreeState = durableState(settingsTab, "tableOfContentTreeState - $location") {
        TreeState()
      }
      // everything below is keyed by the location
      elnoviaState?.enterScope(location)
      // Groups missing from SettingsGroups.all get index -1 and sort first; sortedBy is stable, so
      // ties keep map order.
      val filteredGroups = byGroupKeys.keys.sortedBy { SettingsGroups.all.indexOf(it) }
      // The second argument is true only when the search box holds non-whitespace text.
      tableOfContent(
        byGroupKeys,
        searchData.content.isNotBlank(),
        calledGroupRef,
        lastCalledGroupState,
        currentGroupsState,
        filteredGroups,
        tableOfContentTreeState,
        failedValidationSetState,
        theGroupBeforeLastCalledGroupState,
        settingsFileLocation
      )
      // Closes the scope opened above; both calls are skipped together when elnoviaState is null.
      elnoviaState?.exitScope()
    }
  }
}
