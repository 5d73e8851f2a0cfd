/*
 * Fills a column with logged-out assistant content. While a login is running, it shows a Cancel
 * link. Otherwise it shows a small secondary-colored prompt to start a trial or activate a
 * license.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.Theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import elnovia.ui.components.Link

internal class AssistantLoggedOutColumnLambda(private val coroutineScope: CoroutineScope, private val theme: Theme) : (ColumnScope) -> Unit {
  override fun invoke(column: ColumnScope): Unit {
    with(column) {
      // The login state is checked on every invocation, so the branch matches the state at the
      // time the column is built.
      if (isLoginInProgress()) {
        Spacer(Modifier.height(16.dp))
        Link("Cancel", onClick = {
          coroutineScope.launch {
            // The cancellation is launched on the supplied scope instead of running inline in the
            // click handler.
            cancelLoginProcess()
          }
        })
      }
      else {
        Spacer(Modifier.height(8.dp))
        UiText("Start trial or activate license", theme.get(ThemeKeys.textSecondary), TextStyleKeys.small)
      }
    }
  }
}
