/*
 * Declares a composable on a column scope that takes the AI tab, a chat message, one action chunk
 * of that message and a flag marking the last message.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk

@Composable
fun ColumnScope.renderAction(
  aiTab: AiAssistantTabEntity,
  message: ChatComponentEntity,
  actionChunk: ChatMessageChunk.Function.Action,
  isLastMessage: Boolean,
) {
}
