/*
 * Picks the body of an assistant tab from its login state. When tab.isLoggedOutState is true, it
 * shows the logged-out content in a full-size centred column. Otherwise it delegates to
 * ChatMainColumn with the tab, patch session, focus requester, both scroll holders and the
 * floating-input flag. Both branches get the same focusRequester.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.patcher.AiPatchSessionEntity
import elnovia.ui.core.ScrollState

internal class AiAssistantTabContent(
  private val tab: AiAssistantTabEntity,
  private val focusRequester: FocusRequester,
  private val patchSession: AiPatchSessionEntity?,
  private val scrollModel: MutableState<ScrollState>,
  private val invertedScrollModel: MutableState<ScrollState>,
  private val isFloatingTextInput: Boolean,
) : Function1<ColumnScope, Unit> {
  override fun invoke(container: ColumnScope) {
    if (tab.isLoggedOutState) {
      // The 44 dp bottom padding lifts the vertically centred logged-out content above the bottom
      // edge.
      container.Column(
        modifier = Modifier.fillMaxSize().padding(bottom = 44.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        ChatLoggedOutContent(focusRequester)(this)
      }
    }
    else {
      container.ChatMainColumn(
        tab,
        patchSession,
        focusRequester,
        scrollModel,
        invertedScrollModel,
        isFloatingTextInput,
      )
    }
  }
}
