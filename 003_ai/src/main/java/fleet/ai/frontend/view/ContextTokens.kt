package fleet.ai.frontend.view

import fleet.ai.common.countAiTokens
import fleet.ai.frontend.api.internal.AiChatContextEntity
import fleet.ai.frontend.api.internal.AiChatEntity

/**
 * The tokens the context of [chat] takes, as the context panel button shows it; empty without a
 * context.
 */
internal suspend fun countContextTokens(chat: AiChatEntity): String =
  chat.context?.let { findContextPreviewQuota(it) } ?: ""

/**
 * The tokens the entries of [context] send to the model, e.g. "120 tokens"; empty when they send
 * nothing.
 */
internal suspend fun findContextPreviewQuota(context: AiChatContextEntity): String {
  val tokens = context.contextEntries.sumOf { entry -> entry.context()?.countAiTokens() ?: 0 }
  return if (tokens == 0) "" else "$tokens tokens"
}
