/*
 * Predicate that accepts an assistant tab only while it is not waiting for a response.
 */
package fleet.ai.frontend.terminal

import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.isWaitingForResponse

internal class SnippetTerminalNotWaitingFilter : (AiAssistantTabEntity) -> Boolean {
  override fun invoke(tab: AiAssistantTabEntity): Boolean {
    return !tab.isWaitingForResponse
  }
}
