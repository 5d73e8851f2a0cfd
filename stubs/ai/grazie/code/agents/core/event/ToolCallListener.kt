// Stand-in for the AI cloud client library: hears each tool call an agent makes.
package ai.grazie.code.agents.core.event

import ai.grazie.code.agents.core.tools.Tool
import ai.grazie.code.agents.core.tools.ToolStage
import kotlinx.serialization.json.JsonObject

fun interface ToolCallListener {
  suspend fun call(stage: ToolStage, tool: Tool<*, *>, args: JsonObject)
}
