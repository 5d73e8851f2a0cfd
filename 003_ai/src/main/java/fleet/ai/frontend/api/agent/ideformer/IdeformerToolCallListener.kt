package fleet.ai.frontend.api.agent.ideformer

import ai.grazie.code.agents.core.event.ToolCallListener
import ai.grazie.code.agents.core.tools.Tool
import ai.grazie.code.agents.core.tools.ToolStage
import kotlinx.coroutines.channels.Channel
import kotlinx.serialization.json.JsonObject

/**
 * Turns each tool call reported to this listener into a ToolCalled message on the shared channel,
 * carrying the stage and tool names plus raw JSON arguments.
 */
class IdeformerToolCallListener(
  private val messages: Channel<IdeformerMessage>,
) : ToolCallListener {
  override suspend fun call(stage: ToolStage, tool: Tool<*, *>, args: JsonObject) {
    messages.send(IdeformerMessage.ToolCalled(stage.name, tool.name, args))
  }
}
