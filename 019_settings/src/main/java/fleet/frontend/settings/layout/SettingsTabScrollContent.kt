/*
 * Supplies the content for a settings tab's scroll container. A Row carries the page-scroll
 * actions and bottom padding, and a Column inside it tracks keyboard focus through a FocusBinding
 * and hands its body to SettingsTabColumnContent. The class keeps no state of its own: the scroll
 * state, group map and state cells from the constructor are passed on unchanged, so the column
 * content shares them with whoever built this instance.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.settings.SettingsFileLocation
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsGroup
import kotlinx.collections.immutable.PersistentSet
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.remember
import elnovia.state
import elnovia.ui.components.pageScrollContextActions
import elnovia.ui.core.ScrollState
import elnovia.ui.core.ScrollTarget

/**
 * Implements the (ElnoviaContext, ScrollTarget) function type, so an instance can be passed straight
 * to a scrolling container as its content. It only adds layout, page-scroll actions and focus
 * tracking.
 */
internal class SettingsTabScrollContent(
    private val scrollState: MutableState<ScrollState>,
    private val byGroupKeys: Map<SettingsGroup, List<SettingProperty>>,
    private val calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>?>,
    private val location: Location,
    private val settingsFileLocation: SettingsFileLocation,
    private val calledSettingRef: StateCell<String?>,
    private val lastCalledGroupState: StateCell<SettingsGroup?>,
    private val currentGroupsState: StateCell<Set<Pair<Int, SettingsGroup>>>,
    private val failedValidationSetState: StateCell<PersistentSet<Pair<String, SettingsGroup>>>,
    private val textMatcher: TextMatching.Matcher,
) : (ElnoviaContext, ScrollTarget) -> Unit {
    /**
     * The scroll container calls this with its context and scroll target; the target is used only
     * by the page-scroll actions on the Row.
     */
    override fun invoke(context: ElnoviaContext, scrollTarget: ScrollTarget) {
        context.Row(
            modifier = Modifier
                .pageScrollContextActions(scrollState, scrollTarget)
                .padding(bottom = 12.dp)
        ) {
            // Holds the key of the currently focused element and starts as null, meaning nothing
            // inside the Column has focus yet.
            val selectedKeyState = state<Any?> { null }
            // The binding reads and replaces the selected key kept in the state cell above
            val binding = remember(Unit) {
                // Both lambdas use the state cell only when they are called, so the binding always
                // sees the latest selected key rather than a value captured when it was built.
                FocusBinding<Any?>(
                    focus = { selectedKeyState.read() },
                    changeFocus = { newKeyState -> selectedKeyState.update { newKeyState } },
                )
            }

            // The binding sits on the Column, so focus is tracked for everything the column
            // content draws.
            Column(
                modifier = Modifier
                    .focusBinding(binding)
                    .padding(start = 4.dp, top = 14.dp)
            ) {
                // The arguments are positional and their order differs from the constructor's
                // (calledGroupRef comes before scrollState). The result is invoked with this
                // Column's scope as receiver.
                SettingsTabColumnContent(
                    byGroupKeys,
                    calledGroupRef,
                    scrollState,
                    location,
                    settingsFileLocation,
                    calledSettingRef,
                    lastCalledGroupState,
                    currentGroupsState,
                    failedValidationSetState,
                    textMatcher,
                )(this)
            }
        }
    }
}
