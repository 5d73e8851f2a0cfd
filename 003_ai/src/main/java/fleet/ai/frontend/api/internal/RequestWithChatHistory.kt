/*
 * Runs the caller's message updates to completion first, then calls requestAndCollect for the tab
 * with the given configuration and a "chat user request" label.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.cloud.common.GrazieCloudConfiguration

internal suspend fun requestWithChatHistory(
  messagesUpdateBeforeRequest: suspend () -> Unit,
  chatTabEntity: AiAssistantTabEntity,
  configuration: GrazieCloudConfiguration,
) {
  messagesUpdateBeforeRequest()
  requestAndCollect(chatTabEntity, configuration, "chat user request")
}
