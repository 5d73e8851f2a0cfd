// Stand-in for the AI cloud client library: runs an agent of an agent server with a prompt, the tools it may call and the handlers of its events.
package ai.grazie.code.agents.ideformer

import ai.grazie.code.agents.core.event.EventHandler
import ai.grazie.code.agents.core.tools.ToolRegistry
import ai.grazie.code.agents.ideformer.connection.IdeFormerClient
import ai.grazie.code.agents.ideformer.model.agent.IdeFormerAgent
import ai.grazie.code.agents.ideformer.model.agent.IdeFormerAgentConfig

class IdeFormerRunner(
  val client: IdeFormerClient,
  val registry: ToolRegistry,
  val agent: IdeFormerAgent,
  val handler: EventHandler,
  val config: IdeFormerAgentConfig,
) {
  suspend fun run(prompt: String) {
    client.connect()
  }
}
