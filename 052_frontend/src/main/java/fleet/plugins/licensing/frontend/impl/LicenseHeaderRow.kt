/*
 * Draws the "Your Licenses" header and, if any manager entity exists, a Refresh button that starts
 * a coroutine on the plugin scope. That coroutine sets the shared refreshProgress flag, which the
 * button reads to show "Refreshing...". It then waits 300 ms, starts one saga per license manager
 * inside a supervisorScope, and clears the flag at the end.
 */
package fleet.plugins.licensing.frontend.impl

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

internal class LicenseHeaderRow(
  private val activePlugins: List<PluginLicenseManagerEntity>,
  private val inactivePlugins: List<PluginLicenseManagerEntity>,
  private val refreshProgress: MutableState<Boolean>,
  private val pluginScope: PluginScope,
) : (RowScope) -> Unit {
  override fun invoke(rowScope: RowScope) {
    rowScope.UiText("Your Licenses", style = TextStyleKeys.header2SemiBold)
    // With both lists empty, only the title is drawn and no refresh is offered.
    if (activePlugins.isNotEmpty() || inactivePlugins.isNotEmpty()) {
      rowScope.Button(
        title = "Refresh",
        isDefault = false,
        progress = refreshProgress.value,
        progressText = "Refreshing...",
        onClick = {
          (pluginScope as CoroutineScope).launch(Dispatchers.Default) {
            // The finally block resets the flag even when the coroutine is cancelled or throws, so
            // the button does not stay in its progress state.
            try {
              refreshProgress.value = true
              delay(300L)
              supervisorScope {
                // Goes over allPluginLicenseManagers, not the activePlugins and inactivePlugins
                // lists this row holds.
                for (it in allPluginLicenseManagers) {
                  // Each manager refreshes in its own saga; a failure is recorded instead of propagated
                  (it.contributorScope as CoroutineScope).saga(it) {
                    try {
                      it.refresh()
                    }
                    catch (t: Throwable) {
                      // The error is shown by ShowRefreshError through changeAsync instead of
                      // being thrown out of the saga.
                      pluginScope.changeAsync(ShowRefreshError(it, t))
                    }
                  }
                }
              }
            }
            finally {
              refreshProgress.value = false
            }
          }
        }
      )
    }
  }
}
