/*
 * Pairs the shown unavailable-action dialogs with the smart mode state in a reactive query,
 * re-running on each change and deleting stale dialogs inside a change transaction.
 */
package fleet.plugins.smartMode.frontend.impl

import com.jetbrains.rhizomedb.exists
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.frontend.layout.shownDialogs
import fleet.frontend.smartMode.smartModeActionUnavailableDialogKey
import fleet.kernel.change
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope

// Closes shown dialogs whose suggestion no longer fits the current smart mode state.
suspend fun CoroutineScope.initializeDeleteSmartModeUnavailableDialogService() {
  query {
    shownDialogs(smartModeActionUnavailableDialogKey) to smartModeState()
  }.launchOnEach { (dialogs, state) ->
    dialogs.forEach { dlg ->
      if (dlg.exists() &&
          ((state == SmartModeState.RUNNING && dlg.userEntity.suggestEnablingSmartMode) ||
           (state == SmartModeState.OFF && !dlg.userEntity.suggestEnablingSmartMode))) {
        // RUNNING removes dialogs that suggest enabling and OFF removes the others, while other
        // states keep both; the exists() check skips dialogs already gone.
        change {
          delete(dlg)
        }
      }
    }
  }
}
