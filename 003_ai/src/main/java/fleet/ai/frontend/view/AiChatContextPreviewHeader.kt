package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import fleet.ai.frontend.api.internal.AiChatEntity

import elnovia.ElnoviaContext

/**
 * The header of the context preview: the number of context entries, then the chat's context tokens and its buttons.
 */
@Composable
internal fun ElnoviaContext.Header(chat: AiChatEntity, entryCount: Int) {
  Row(verticalAlignment = Alignment.CenterVertically) {
    ContextCountRowContent(entryCount)(this)
    HeaderRowContent(chat)(this)
  }
}
