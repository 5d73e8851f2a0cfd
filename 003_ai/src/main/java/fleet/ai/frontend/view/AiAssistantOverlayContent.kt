/*
 * Shows the assistant tab's content in an overlay. When invoked with an ElnoviaContext, it opens a
 * horizontally centred column with a 6 dp outset. It then builds an AiAssistantTabContent from its
 * own constructor values and applies it to that column's scope. The scroll states are passed on as
 * the same MutableState holders, so the overlay and the tab share scroll positions.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.patcher.AiPatchSessionEntity
import fleet.compose.theme.layout.outset
import elnovia.ElnoviaContext
import elnovia.ui.core.ScrollState

internal class AiAssistantOverlayContent(
  private val tab: AiAssistantTabEntity,
  private val focusRequester: FocusRequester,
  private val patchSession: AiPatchSessionEntity?,
  private val scrollModel: MutableState<ScrollState>,
  private val invertedScrollModel: MutableState<ScrollState>,
  private val isFloatingTextInput: Boolean,
) : Function1<ElnoviaContext, Unit> {
  override fun invoke(overlayHost: ElnoviaContext) {
    overlayHost.Column(
      modifier = Modifier.outset(6.dp),
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      AiAssistantTabContent(
        tab,
        focusRequester,
        patchSession,
        scrollModel,
        invertedScrollModel,
        isFloatingTextInput,
      )(this)
    }
  }
}
