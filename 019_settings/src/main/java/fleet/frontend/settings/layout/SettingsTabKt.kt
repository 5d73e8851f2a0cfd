/*
 * Builds the settings tab UI. settingsView reads per-tab durable state for the search input, the
 * selected location, the last applied navigation command, scroll position and group tracking. It
 * applies each navigation command from the tab entity once, and falls back to the local location
 * when the chosen one is gone. It then collects the setting properties for each offered location,
 * filters them by the search matcher, and passes everything to SearchColumnContent. Per-location
 * state is keyed by the location's string form, so each location keeps its own scroll, group and
 * query state. The helpers below wrap the location and group rendering, fade a navigation
 * highlight, and merge key-based, fixed, custom and fetched properties.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.exists
import fleet.api.Os
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsLocation
import fleet.compose.foundation.LaunchedBackgroundEffect
import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.foundation.produceCell
import fleet.compose.foundation.stateFlowCell
import fleet.compose.theme.Edge
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.text.localTextMatching
import fleet.compose.theme.text.matches
import fleet.frontend.currentWorkspaceIsLocal
import fleet.frontend.localPluginScope
import fleet.frontend.actions.reportedActions
import fleet.frontend.settings.Location
import fleet.frontend.settings.QueryFrontendSettings
import fleet.frontend.settings.SettingsDependency
import fleet.frontend.settings.SettingsDependencyAlignment
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.aliases
import fleet.frontend.settings.allCustomSettingProperties
import fleet.frontend.settings.allReactiveFetching
import fleet.frontend.settings.group
import fleet.frontend.settings.isHiddenFromUi
import fleet.frontend.settings.presentableName
import fleet.frontend.settings.queryFrontendSettings
import fleet.frontend.settings.settingsByLocation
import fleet.frontend.settings.entity.SettingsNavigationCommand
import fleet.frontend.settings.entity.SettingsTabEntity
import fleet.frontend.ui.db.durableMutableState
import fleet.frontend.ui.db.durableState
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.misc.frontend.settings.presentableNameFromSettingsKey
import fleet.util.enumSetOf
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.readNonReactive
import elnovia.scope
import elnovia.set
import elnovia.state
import elnovia.model.components.TextInputData
import elnovia.ui.core.ScrollState
import elnovia.ui.core.ScrollTarget
import elnovia.ui.core.boundary

const val SETTINGS_TOC_DEBOUNCE_DELAY_MS: Long = 100

/**
 * Shared by the main column and by each location box, so both render at the same width.
 */
private val settingsWidth = 720.dp
internal val tableOfContentsWidth = 200.dp
internal val settingsSuffixWidth = 40.dp

val logger: KLogger = KLoggers.logger(Location::class)

internal val WIDTH_BEFORE_GROUP_ISLAND = 22.dp

/**
 * These are fixed extra entries with no settings key behind them. This one is kept only when
 * PROJECT overlaps the requested locations, and only passes filter() when isAvailable sees a
 * Workspace location, so the cast inside render holds for entries that survive filtering.
 */
private val otherPropertiesList: List<SettingProperty.Other> = listOf(
    SettingProperty.Other(
        SettingsGroups.SOLUTION_PROPERTIES,
        "Solution Configuration",
        setOf(SettingsLocation.PROJECT),
        isAvailable = { it is Location.Workspace },
        priority = 102,
        render = { context, location, matcher, _ -> context.renderSolutionProperties(location as Location.Workspace, matcher) },
    )
)

@Composable
fun ElnoviaContext.settingsView(settingsTab: SettingsTabEntity) {
    // Every workspace root is read on each composition and feeds both the location list and the
    // navigation target for PROJECT commands.
    val workspaceRoots = SharedWorkspaceRootEntity.all()
    // Stored under the tab entity with key "searchInputModel", so the query lives with this tab;
    // it starts empty with a "Search" placeholder.
    val searchInputDataCell =
        durableState(settingsTab, "searchInputModel") {
            TextInputData(
                textPlaceholder = "Search",
                content = "",
            )
        }
    val navigationCommandsCell = stateFlowCell(settingsTab.navigationCommands)
    // Holds the id of the last navigation command applied to this tab and starts at 0.
    val latestScrollCommand = durableState(settingsTab, "latestScrollCommand") { 0L }
    val searchData = searchInputDataCell.read()
    // Navigation sets this to the requested group paired with true; it is non-durable and starts
    // null.
    val calledGroupRef = state<Pair<SettingsGroup, Boolean>?> { null }
    val calledSettingRef = state<String?> { null }
    // Trimmed, so leading or trailing spaces never change the match.
    val queryString = searchData.content.trim().toString()
    // The query is prefixed with "*" before being compiled with CaseSensitivity.None. For example,
    // "font" becomes the pattern "*font". memo keeps one matcher for the same inputs.
    val textMatcher =
        memo { getCurrent(localTextMatching).forPattern("*$queryString", TextMatching.CaseSensitivity.None) }
    // The selected location persists per tab and defaults to Local.
    val locationSwitcherState = durableState<Location>(settingsTab, "settingsLocation") { Location.Local }
    val settingsNavigationCommand = navigationCommandsCell.read()
    // Each navigation command is applied only once, tracked by its id
    LaunchedBackgroundEffect(settingsNavigationCommand) {
        // For example, with latestScrollCommand at 5, a re-delivered command with id 5 is skipped,
        // while id 6 is applied and stored. A command with id 0 or lower is never applied.
        if (latestScrollCommand.readNonReactive() < settingsNavigationCommand.id) {
            when (val it = settingsNavigationCommand) {
                is SettingsNavigationCommand.Empty -> {}
                is SettingsNavigationCommand.Tab -> navigateToLocation(
                    it.settingsLocation,
                    workspaceRoots,
                    locationSwitcherState
                )

                is SettingsNavigationCommand.GroupInTab -> {
                    // The location switches first, so the group reference is set for the location
                    // being shown; a null group only changes the location.
                    navigateToLocation(it.settingsLocation, workspaceRoots, locationSwitcherState)
                    it.settingsGroup?.let { group -> calledGroupRef.set(group to true) }
                }

                is SettingsNavigationCommand.SettingsKeyInTab -> {
                    navigateToLocation(it.settingsLocation, workspaceRoots, locationSwitcherState)
                    calledSettingRef.set(it.key)
                }
            }
            // Stored after handling, so recompositions that see the same command do nothing.
            latestScrollCommand.update { settingsNavigationCommand.id }
        }
    }

    val hostSettingsFileLocation = memo { QueryFrontendSettings.hostSettingsFileLocation() }
    val isLocalWorkspaceCase = currentWorkspaceIsLocal()

    val state = locationSwitcherState.read()
    // A workspace location whose root entity no longer exists cannot be shown. Host is not offered
    // when the workspace is local, because locationsToShow omits it then.
    val workspaceRootHasMissed = state is Location.Workspace && !state.rootEntity.exists()
    val hostShouldBeOpenedInLocal = state is Location.Host && isLocalWorkspaceCase
    // Fall back to the local location when the selected one is no longer available
    val currentLocation = if (workspaceRootHasMissed || hostShouldBeOpenedInLocal) {
        // Writing the state during composition also reverts the persisted choice; the local value
        // is used for this pass.
        locationSwitcherState.set(Location.Local)
        Location.Local
    } else {
        state
    }

    // Each durable key below embeds currentLocation, so switching locations switches to that
    // location's own scroll, groups and last query, and switching back restores them.
    val scrollState = durableMutableState(settingsTab, "settings scroll - $currentLocation") { ScrollState.empty() }
    val currentGroupsState =
        durableState(settingsTab, "currentGroupsState - $currentLocation") { setOf<Pair<Int, SettingsGroup>>() }
    val lastCalledGroupState =
        durableState(settingsTab, "lastCalledGroupState - $currentLocation") { null as? SettingsGroup? }
    // The initial value copies whatever lastCalledGroupState holds when this entry is first
    // created for the location.
    val theGroupBeforeLastCalledGroupState = durableState(
        settingsTab,
        "theGroupBeforeLastState - $currentLocation"
    ) { lastCalledGroupState.read() }
    val lastQueryForLocation =
        durableState(settingsTab, "lastSearchQueryForLocation - $currentLocation") { searchData.content }

    // A changed query scrolls this location back to the top. Because the stored query is per
    // location, switching to a location last seen under another query also resets its scroll. The
    // first visit does not, because the initializer stores the current query.
    if (searchData.content != lastQueryForLocation.read()) {
        lastQueryForLocation.set(searchData.content)
        scrollState.value = ScrollState.empty()
    }

    // The UI location is mapped to the file that holds its settings; a workspace uses its root's
    // dirAddress.
    val settingsFileLocation = when (currentLocation) {
        Location.Local -> SettingsFileLocation.Local
        is Location.Workspace -> SettingsFileLocation.Project(currentLocation.rootEntity.dirAddress)
        Location.Host -> hostSettingsFileLocation
    }

    // The order is Local, then one entry per workspace root, then Host, which appears only when
    // the workspace is not local.
    val locationsToShow = memo {
        buildList {
            add(Location.Local)
            addAll(workspaceRoots.map { Location.Workspace(it) })
            if (!isLocalWorkspaceCase) {
                add(Location.Host)
            }
        }
    }
    // When the workspace is local, Host is not listed, so Local carries both LOCAL and HOST
    // settings. Each location's list is then cut down by the search matcher.
    val propertiesToShowByLocation = memo {
        locationsToShow.associateWith { location ->
            if (location == Location.Local && isLocalWorkspaceCase) {
                collectSettingsProperties(Location.Local, Location.Host)
            } else {
                collectSettingsProperties(location)
            }
        }.mapValues { (location, properties) ->
            properties.filter(location, textMatcher)
        }
    }
    // Entries are string and group pairs in a non-durable persistent set that starts empty.
    val failedValidationSetState =
        state<PersistentSet<Pair<String, SettingsGroup>>> { persistentSetOf() }

    val mainFocusRequester = remember { FocusRequester() }
    val searchTextFieldFocusRequester = remember { FocusRequester() }
    Box {
        Column(Modifier.defaultFocusOnEnter(mainFocusRequester)
            .padding(start = 6.dp, top = 40.dp, end = 6.dp)
            .align(Alignment.TopCenter)
            .width(settingsWidth)
            .defaultFocusOnEnter(searchTextFieldFocusRequester)
            .focusRequester(mainFocusRequester).focusGroup()) {
            // SearchColumnContent yields a column body, which is invoked with this Column's scope
            // as receiver.
            SearchColumnContent(
                searchInputDataCell = searchInputDataCell,
                scrollState = scrollState,
                lastQueryForLocation = lastQueryForLocation,
                searchTextFieldFocusRequester = searchTextFieldFocusRequester,
                locationSwitcherState = locationSwitcherState,
                propertiesToShowByLocation = propertiesToShowByLocation,
                searchQuery = queryString,
                calledGroupRef = calledGroupRef,
                lastCalledGroupState = lastCalledGroupState,
                currentGroupsState = currentGroupsState,
                failedValidationSetState = failedValidationSetState,
                settingsFileLocation = settingsFileLocation,
                calledSettingRef = calledSettingRef,
                textMatcher = textMatcher,
                settingsTab = settingsTab,
                searchData = searchData,
                theGroupBeforeLastCalledGroupState = theGroupBeforeLastCalledGroupState
            )(this)
        }
    }
}

// Yields a non-null value immediately, a null one only after the delay
@Composable
internal fun <T> ElnoviaContext.debouncedNonNullValue(
    value: T,
    ms: Long,
): T? = produceCell(value, initial = value) {
    // If the value changes from group A to null with ms = 100, A stays visible for 100 ms and then
    // null is returned. A change from null to group B shows B at once. The initial value is the
    // first value, even if that is null.
    if (value == null) {
        delay(ms)
        null
    } else {
        value
    }
}.read()

/**
 * Wraps locationContent in a settings-width box drawn with a regular separator on its top edge
 * only, inside a boundary.
 */
@Composable
internal fun ElnoviaContext.location(
    scrollState: MutableState<ScrollState>,
    byGroupKeys: Map<SettingsGroup, List<SettingProperty>>,
    calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>?>,
    location: Location,
    lastCalledGroupState: StateCell<SettingsGroup?>,
    currentGroupsState: StateCell<Set<Pair<Int, SettingsGroup>>>,
    failedValidationSetState: StateCell<PersistentSet<Pair<String, SettingsGroup>>>,
    settingsFileLocation: SettingsFileLocation,
    calledSettingRef: StateCell<String?>,
    textMatcher: TextMatching.Matcher,
    settingsTab: SettingsTabEntity,
    searchData: TextInputData,
    theGroupBeforeLastCalledGroupState: StateCell<SettingsGroup?>
) = boundary {
    Box(
        Modifier.width(settingsWidth)
            .padding(top = 2.dp)
            .surface(
                Thickness.regular,
                theme[ThemeKeys.separatorDefault],
                enumSetOf(Edge.Top),
                RectangleShape
            ),
    ) {
        locationContent(
            byGroupKeys = byGroupKeys,
            settingsTab = settingsTab,
            location = location,
            searchData = searchData,
            calledGroupRef = calledGroupRef,
            lastCalledGroupState = lastCalledGroupState,
            currentGroupsState = currentGroupsState,
            failedValidationSetState = failedValidationSetState,
            theGroupBeforeLastCalledGroupState = theGroupBeforeLastCalledGroupState,
            settingsFileLocation = settingsFileLocation,
            scrollState = scrollState,
            calledSettingRef = calledSettingRef,
            textMatcher = textMatcher
        )
    }
}

/**
 * Renders one group, or a subgroup when isSubgroup is true, as a scroll target followed by the
 * group's content, delegating the body to GroupColumnContent.
 */
@Composable
internal fun ElnoviaContext.renderGroup(
    idx: Int,
    settingsGroup: SettingsGroup,
    groupProperties: List<SettingProperty>,
    subgroups: List<Pair<SettingsGroup, List<SettingProperty>>>,
    settingsLocation: Location,
    settingsFileLocation: SettingsFileLocation,
    calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>?>,
    calledGroup: SettingsGroup?,
    debouncedCalledGroupForHighlighting: SettingsGroup?,
    calledSettingRef: StateCell<String?>,
    lastCalledGroupState: StateCell<SettingsGroup?>,
    currentGroupState: StateCell<Set<Pair<Int, SettingsGroup>>>,
    isSubgroup: Boolean,
    failedValidationListState: StateCell<PersistentSet<Pair<String, SettingsGroup>>>,
    textMatcher: TextMatching.Matcher
) {
    val pluginScope = getCurrent(localPluginScope)
    val groupName = settingsGroup.presentableName
    // Keying the scope on the group and location pair keeps state separate for the same group
    // shown under different locations.
    scope(settingsGroup to settingsLocation) {
        Column {
            // The scroll target is placed first in the column, ahead of the group's content, and
            // is built from the called group, this group and the two call-tracking cells.
            ScrollTarget(
                ScrollToCalledGroup(
                    calledGroup,
                    settingsGroup,
                    lastCalledGroupState,
                    calledGroupRef
                )
            )
            // propagateMinConstraints passes the Box's minimum constraints on to the inner Column.
            Box(propagateMinConstraints = true) {
                Column {
                GroupColumnContent(
                    isSubgroup,
                    groupName,
                    textMatcher,
                    groupProperties,
                    settingsFileLocation,
                    pluginScope,
                    settingsLocation,
                    failedValidationListState,
                    calledSettingRef,
                    subgroups,
                    idx,
                    calledGroupRef,
                    calledGroup,
                    debouncedCalledGroupForHighlighting,
                    lastCalledGroupState,
                    currentGroupState,
                    settingsGroup
                )(this)
                }
            }
        }
    }
}

/**
 * The highlight alpha starts at 0, so body first receives a fully transparent color. For example,
 * with a theme alpha of 0.8 and an animatable value of 0.5, body gets an alpha of 0.4.
 */
@Composable
internal fun ElnoviaContext.withAnimatedSettingsNavigation(
    enable: () -> Boolean,
    body: @Composable ElnoviaContext.(Color) -> Unit
) {
    val highlightingColor = theme.get(ThemeKeys.settingsBackgroundHighligted)
    val alphaAnimatable = remember { Animatable(0f) }

    val coroutineScope = rememberCoroutineScope()
    val animate = enable()
    // The effect restarts whenever animate flips. The animation is launched in the remembered
    // scope rather than the effect's own scope, so it is not cancelled when animate turns false
    // again.
    LaunchedEffect(animate) {
        if (animate) {
            coroutineScope.launch {
                alphaAnimatable.animateSettingsAlpha()
            }
        }
    }
    body(highlightingColor.copy(alpha = highlightingColor.alpha * alphaAnimatable.value))
}

/**
 * Reads the current value of the dependency's key and applies the enable predicate to it; with no
 * predicate, the dependency counts as enabled.
 */
internal fun <T> SettingsDependency<T & Any>.enabled(): Boolean {
    val value = queryFrontendSettings(settingsKey)
    return enable?.let { it(value) } ?: true
}

/**
 * Both checkbox alignments indent by 22.dp, while NO_ALIGNMENT adds no gap.
 */
internal fun <T> SettingsDependency<T & Any>.alignmentGap() = when (alignment) {
    SettingsDependencyAlignment.FROM_CHECKBOX_TO_TEXT_INPUT,
    SettingsDependencyAlignment.FROM_CHECKBOX_TO_DROPDOWN,
        -> 22.dp

    SettingsDependencyAlignment.NO_ALIGNMENT -> 0.dp
}

/**
 * The result is ordered as key-based properties sorted by key, then fixed, custom and fetched
 * properties. Each non-key property is kept only if its locations overlap the requested ones. For
 * example, an entry with only PROJECT is dropped for (Local, Host).
 */
private fun collectSettingsProperties(vararg locations: Location): List<SettingProperty> {
    val settingsLocations = locations.map { location ->
        when (location) {
            is Location.Local -> SettingsLocation.LOCAL
            is Location.Workspace -> SettingsLocation.PROJECT
            is Location.Host -> SettingsLocation.HOST
        }
    }.toSet()
    // Properties provided by reactive fetchers for each workspace root
    val fetchedPropertiesToAdd = allReactiveFetching.flatMap { fetcher ->
        val roots = locations.filterIsInstance<Location.Workspace>().map { it.rootEntity }
        val fetched = roots.flatMap { root -> fetcher(root) }
        fetched.map { (subgroup, property) ->
            SettingProperty.Other(
                subgroup,
                property.presentableName,
                property.locations,
                headerRender = property.headerRender,
                suffixRender = property.suffixRender,
                render = property.render,
            )
        }
    }
    val customSettingsProperties = allCustomSettingProperties.map { (group, property) ->
        SettingProperty.Other(
            group,
            property.presentableName,
            property.locations,
            headerRender = property.headerRender,
            suffixRender = property.suffixRender,
            render = property.render,
        )
    }
    // Hidden keys are dropped. A key without a presentable name gets one derived from its key
    // string.
    val keyProperties: List<SettingProperty> = settingsByLocation(settingsLocations)
        .sortedBy { it.key }
        .mapNotNull { settingsKey ->
            if (settingsKey.isHiddenFromUi) {
                null
            } else {
                SettingProperty.FromKey(
                    settingsKey,
                    settingsKey.group,
                    settingsKey.presentableName ?: presentableNameFromSettingsKey(settingsKey.key),
                    settingsKey.aliases
                )
            }
        }
    return keyProperties +
        otherPropertiesList.filter { property -> property.settingsLocations.intersect(settingsLocations).isNotEmpty() } +
        customSettingsProperties.filter { property -> property.settingsLocations.intersect(settingsLocations).isNotEmpty() } +
        fetchedPropertiesToAdd.filter { property -> property.settingsLocations.intersect(settingsLocations).isNotEmpty() }
}

/**
 * PROJECT always selects the first workspace root. If there are no roots, or the location is
 * unmatched, the current selection is left unchanged.
 */
private fun navigateToLocation(
    location: SettingsLocation,
    workspaceRoots: List<SharedWorkspaceRootEntity>,
    locationSwitcherState: StateCell<Location>
) {
    val target = when {
        location == SettingsLocation.LOCAL -> Location.Local
        location == SettingsLocation.PROJECT && workspaceRoots.any() -> Location.Workspace(workspaceRoots.first())
        location == SettingsLocation.HOST -> Location.Host
        else -> null
    }
    if (target != null) {
        locationSwitcherState.update { target }
    }
}

/**
 * A key property shows when its group matches, or its name or any alias matches. An Other property
 * must also be available at the location and list the local OS before the group or its own check
 * is consulted.
 */
private fun List<SettingProperty>.filter(
    currentLocation: Location,
    matcher: TextMatching.Matcher
): List<SettingProperty> = filter { property ->
    when (property) {
        is SettingProperty.FromKey ->
            property.group.fullGroupShouldBeShown(matcher) ||
                matcher.matches(property.presentableName) ||
                property.aliases.any { alias -> matcher.matches(alias) }

        is SettingProperty.Other ->
            property.isAvailable(currentLocation) &&
                property.operatingSystems.contains(Os.local()) &&
                (property.group.fullGroupShouldBeShown(matcher) || property.shouldBeShown(currentLocation, matcher))
    }
}

/**
 * A subgroup shows in full when its parent's name matches; only one parent level is checked.
 */
private fun SettingsGroup.fullGroupShouldBeShown(matcher: TextMatching.Matcher): Boolean =
    matcher.matches(presentableName) ||
        this is SettingsGroup.Subgroup && matcher.matches(parentGroup.presentableName)

/**
 * Registers the ids from settingsActionsBehaviour through reportedActions.
 */
fun ContributionScope.registerSettingsActionIds() {
    reportedActions { settingsActionsBehaviour }
}
