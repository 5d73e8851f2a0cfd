/*
 * Reacts to a changed search query by replacing the shared scroll state with ScrollState.empty(),
 * then storing the query in lastQueryForLocation.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.MutableState
import elnovia.StateCell
import elnovia.set
import elnovia.ui.core.ScrollState
import elnovia.ui.events.HandlerScope

// Handlers
internal class SettingsSearchChangeHandler(private val scrollState: MutableState<ScrollState>, private val lastQueryForLocation: StateCell<String>) : (HandlerScope, String) -> Unit {
  override fun invoke(handlerScope: HandlerScope, query: String) {
    // Resetting the scroll state means results for a new query are not shown at the scroll
    // position left by the previous query.
    scrollState.value = ScrollState.empty()
    lastQueryForLocation.set(query)
  }
}
