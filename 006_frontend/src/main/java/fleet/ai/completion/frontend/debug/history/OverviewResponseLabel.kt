/*
 * Draws the fixed semi-bold heading "Response" in a row; it takes no input and holds no state.
 */
package fleet.ai.completion.frontend.debug.history

import androidx.compose.foundation.layout.RowScope

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

internal object OverviewResponseLabel : RL<RowScope> {
  override fun invoke(scope: RowScope) {
    with(scope) {
      UiText("Response", textStyle = TextStyleKeys.defaultSemiBold)
    }
  }
}
