/*
 * Sets contextTokens to the preview quota of the chat's context; a chat with no context leaves the
 * state untouched.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.MutableState

import fleet.ai.frontend.api.internal.AiChatEntity

private suspend fun loadContextTokens(chat: AiChatEntity, contextTokens: MutableState<String?>) {
  chat.context?.let { ctx ->
    contextTokens.value = findContextPreviewQuota(ctx)
  }
}
