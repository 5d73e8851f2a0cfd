/*
 * Two message kinds: a tool call with stage, name and JSON arguments, or a nullable result.
 */
package fleet.ai.frontend.api.agent.ideformer

import kotlinx.serialization.json.JsonObject

sealed interface IdeformerMessage {
  data class ToolCalled(val stage: String, val name: String, val args: JsonObject) : IdeformerMessage
  data class ResultReceived(val value: String?) : IdeformerMessage
}
