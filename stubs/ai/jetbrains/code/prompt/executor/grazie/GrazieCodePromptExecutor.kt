// Stand-in for the AI code library's prompt executor over the AI cloud's gateway client; the cloud is not rebuilt, so a
// prompt it is asked to run fails.
package ai.jetbrains.code.prompt.executor.grazie

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient

class GrazieCodePromptExecutor(val client: SuspendableAPIGatewayClient) {
  /** Runs a prompt in the cloud: there is none here. */
  fun execute(prompt: String): String = throw IllegalStateException("The AI service is not available")
}
