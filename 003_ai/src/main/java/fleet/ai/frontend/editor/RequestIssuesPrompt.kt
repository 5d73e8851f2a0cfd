/*
 * Builds an issues request prompt with the system prompt first and the text as the user message.
 */
package fleet.ai.frontend.editor

import fleet.ai.common.PromptBuilder
import fleet.ai.common.system
import fleet.ai.common.user

suspend fun PromptBuilder.requestIssuesPrompt(systemPrompt: String, originalText: String) {
  system(systemPrompt)
  user(originalText)
}
