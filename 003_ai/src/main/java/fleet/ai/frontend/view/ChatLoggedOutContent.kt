/*
 * Wraps the ChatLoggedOutState composable as a ColumnScope function object and passes on the focus
 * requester it was built with.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.focus.FocusRequester
import fleet.ai.frontend.auth.ChatLoggedOutState

internal class ChatLoggedOutContent(private val focusRequester: FocusRequester) : Function1<ColumnScope, Unit> {
  override fun invoke(container: ColumnScope) {
    container.ChatLoggedOutState(focusRequester = focusRequester)
  }
}
