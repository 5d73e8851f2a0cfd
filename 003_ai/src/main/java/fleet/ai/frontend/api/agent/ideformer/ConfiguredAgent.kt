/*
 * Pairs an agent with its configuration, keeping both concrete types for callers.
 */
package fleet.ai.frontend.api.agent.ideformer

import ai.grazie.code.agents.ideformer.model.agent.IdeFormerAgent
import ai.grazie.code.agents.ideformer.model.agent.IdeFormerAgentConfig

data class ConfiguredAgent<Agent : IdeFormerAgent, AgentConfiguration : IdeFormerAgentConfig>(
  val agent: Agent,
  val configuration: AgentConfiguration
)
