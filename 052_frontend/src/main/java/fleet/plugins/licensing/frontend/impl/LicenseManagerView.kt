/*
 * Builds the license manager view as a suspending function object: each call creates a new tab
 * entity inside a kernel change, then wraps it in a view whose renderer shows the license row
 * horizontally centered. A remembered focus requester sends focus to that row on entry.
 */
package fleet.plugins.licensing.frontend.impl

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.defaultFocusOnEnter
import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope
import elnovia.remember
import elnovia.ui.core.boundary

internal class LicenseManagerView(
  private val viewType: ViewTypeBuilder<LicenseManagerViewLocation>,
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope, LicenseManagerViewLocation) -> View<LicenseManagerViewLocation> {

  override suspend fun invoke(
    scope: CoroutineScope,
    location: LicenseManagerViewLocation,
  ): View<LicenseManagerViewLocation> {
    // The view is backed by a freshly created tab entity
    return viewType.View(change { LicenseManagerTabEntity.new { } }) {
      navigationSupport { }
      Renderer {
        boundary {
          // remember keeps one FocusRequester across recompositions, so both modifiers below refer
          // to the same requester.
          val mainFocusRequester = remember { FocusRequester() }
          // The requester is the default target on enter and is attached to this Row, so entering
          // the view focuses the row.
          Row(modifier = Modifier.defaultFocusOnEnter(mainFocusRequester).focusRequester(mainFocusRequester).padding(top = 80.dp),
              horizontalArrangement = Arrangement.Center) {
            // The result of LicenseRowContent is invoked with the Row scope as its argument.
            LicenseRowContent(pluginScope = pluginScope, thisRenderer = this@Renderer)(this)
          }
        }
      }
    }
  }
}
