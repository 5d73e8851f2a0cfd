/*
 * Builds an AiAgentState.Error from a fixed title and message plus the given deploy.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.code.agents.AiAgentState

private class ErrorState(
  private val title: String,
  private val message: String
) : (ProjectDeployAgent.Deploy) -> AiAgentState<ProjectDeployAgent.Deploy> {
  override fun invoke(deploy: ProjectDeployAgent.Deploy): AiAgentState<ProjectDeployAgent.Deploy> {
    return AiAgentState.Error(title, message, deploy)
  }
}
