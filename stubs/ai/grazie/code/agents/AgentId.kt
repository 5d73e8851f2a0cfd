// Stand-in for the AI cloud client library: the id of a cloud agent.
package ai.grazie.code.agents

sealed class AgentId(val id: String) {
  object ProjectGeneration : AgentId("project-generation")

  override fun toString(): String = id
}
