/*
 * Renders an icon toggle button bound to a Boolean cell passed in by the caller, which decides
 * whether the raw request is shown.
 */
package fleet.ai.completion.frontend.debug.history

import fleet.compose.theme.components.ToggleButton
import fleet.compose.theme.components.ghostToggleButtonStyle
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.set

internal class ShowRawRequestToggle(
  private val showRawRequest: StateCell<Boolean>,
) : RL<ElnoviaContext> {
  override fun invoke(scope: ElnoviaContext) {
    with(scope) {
      // Clicking negates the value read from the cell at that moment, so true becomes false and
      // back again.
      ToggleButton(
        icon = IconKeys.symbols,
        style = ghostToggleButtonStyle(),
        toggled = showRawRequest.read(),
        onToggled = { showRawRequest.set(!showRawRequest.read()) },
      )
    }
  }
}
