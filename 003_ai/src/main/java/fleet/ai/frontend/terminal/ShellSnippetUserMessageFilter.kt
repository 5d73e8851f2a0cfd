/*
 * Accepts snippets that have a chat message which is not a user message.
 */
package fleet.ai.frontend.terminal

import fleet.ai.frontend.api.internal.AiChatSnippetEntity

internal object ShellSnippetUserMessageFilter : (AiChatSnippetEntity) -> Boolean {
  override fun invoke(it: AiChatSnippetEntity): Boolean = run { it.chatMessage?.isUserMsg() == false }
}
